/*
 * Builds an options popup from R.layout.view_card_options_grid_layout with share, favorite and
 * comment actions, and both the close view and the overlay dismiss it. initViews binds the views
 * into fields. setFavoriteState and the three listener setters all use those fields, so they must
 * be called only after initViews has run. The caller supplies every action handler, and
 * shouldDismissOnClick answers false.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.popup.ClickDismissPopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;

public class FavoriteCard extends ClickDismissPopup
{
    private View closeView;
    private View favoriteIcon;
    private TextView shareButton;
    private TextView favoriteLabel;
    private TextView commentButton;

    public FavoriteCard(BaseActivity activity)
    {
        super(activity);
    }


    @Override
    public void onAttached() {}

    @Override
    protected int getLayoutId() {
        return R.layout.view_card_options_grid_layout;
    }

    @Override
    protected boolean initViews()
    {
        closeView = rootView.findViewById(R.id.close);
        View overlay = rootView.findViewById(R.id.overlay_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The action fields are bound to ids named dialog_title, long_pressing, download_state and
        // icon. These must exist in the grid layout, or the fields stay null.
        shareButton = rootView.findViewById(R.id.dialog_title);
        favoriteLabel = rootView.findViewById(R.id.long_pressing);
        commentButton = rootView.findViewById(R.id.download_state);
        favoriteIcon = rootView.findViewById(R.id.icon);
        return false;
    }

    @Override
    protected boolean shouldDismissOnClick()
    {
        return false;
    }

    public void setShareClickListener(View.OnClickListener listener)
    {
        shareButton.setOnClickListener(listener);
    }

    /**
     * The label text depends only on isFavorite, while the comment button and the icon both follow
     * showComment. For (true, false) the label shows the first literal, and the comment button and
     * icon become GONE.
     */
    public void setFavoriteState(boolean isFavorite,boolean showComment)
    {
        favoriteLabel.setText(isFavorite ? "取消收藏" : "收藏");
        commentButton.setVisibility(showComment ? View.VISIBLE : View.GONE);
        favoriteIcon.setVisibility( showComment ? View.VISIBLE : View.GONE);
    }

    /**
     * The favorite listener goes on the label view itself, so tapping the label text triggers it.
     */
    public void setFavoriteClickListener(View.OnClickListener listener)
    {
        favoriteLabel.setOnClickListener(listener);
    }

    public void setCommentClickListener(View.OnClickListener listener)
    {
        commentButton.setOnClickListener(listener);
    }
}
