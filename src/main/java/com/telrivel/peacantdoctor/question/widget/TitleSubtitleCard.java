/*
 * Builds a popup from R.layout.view_card_sticker_used_layout with one action button whose text
 * comes from the constructor, and both the close view and the overlay dismiss it. The constructor
 * only stores the texts; initViews later binds the views and applies the texts.
 * setActionClickListener therefore works only after initViews has run. shouldDismissOnClick
 * answers false.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.popup.ClickDismissPopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;

public class TitleSubtitleCard extends ClickDismissPopup {
    private View closeView;
    private TextView actionButton;
    private TextView detailView;

    private String titleText;
    private String subtitleText;

    public TitleSubtitleCard(BaseActivity activity, String content, String title, String message) {
        super(activity);

        // title ends up on the action button and message in the detail view; both are held until
        // initViews.
        titleText = title;
        subtitleText = message;

    }

    /**
     * Uses actionButton, which is null until initViews binds it.
     */
    public void setActionClickListener(View.OnClickListener listener) {
        actionButton.setOnClickListener(listener);
    }

    @Override
    public void onAttached() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_card_sticker_used_layout;
    }

    @Override
    protected boolean initViews() {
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
        actionButton = rootView.findViewById(R.id.positive_button);
        detailView = rootView.findViewById(com.telrivel.peacantdoctor.R.id.text);

        // The detail view receives the message and is then set GONE, so only the button text is
        // visible when the card opens.
        actionButton.setText(titleText);
        detailView.setText(subtitleText);
        detailView.setVisibility(View.GONE);
        return false;
    }

    @Override
    protected boolean shouldDismissOnClick() {
        return false;
    }
}
