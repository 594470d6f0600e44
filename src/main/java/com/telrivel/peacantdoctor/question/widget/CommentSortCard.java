/*
 * Builds a comment sort popup from R.layout.view_card_comment_sort_layout. It has a sort label, a
 * level filter, a tip label and an empty view, and the close view dismisses it. initViews stores
 * these views in fields that every public method then uses, so callers must wait until initViews
 * has run. Unlike the other ClickDismissPopup cards here, shouldDismissOnClick answers true.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.popup.ClickDismissPopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.question.ui.CommentListActivity;

public class CommentSortCard extends ClickDismissPopup {
    private View emptyView;
    private TextView filterView;
    private TextView sortLabel;
    private TextView tipView;

    public CommentSortCard(BaseActivity activity) {
        super(activity);
    }


    @Override
    public void onAttached() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_card_comment_sort_layout;
    }

    @Override
    protected boolean initViews() {
        rootView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The empty view is found by a raw numeric id; the three named views come from R.id
        // entries.
        emptyView = rootView.findViewById(2131231301);
        filterView = rootView.findViewById(R.id.level_filter);
        sortLabel = rootView.findViewById(R.id.confirm_button);
        tipView = rootView.findViewById(R.id.tip_label);
        return false;
    }

    @Override
    protected boolean shouldDismissOnClick() {
        return true;
    }

    public void setSortClickListener(View.OnClickListener listener) {
        sortLabel.setOnClickListener(listener);
    }

    /**
     * Chooses between two fixed label texts: when order equals CommentListActivity.ORDER_ASC the
     * first text is shown, and any other value gets the second. Because equals is called on order,
     * a null argument throws NullPointerException.
     */
    public void setSortOrder(String order) {
        sortLabel.setText(order.equals(CommentListActivity.ORDER_ASC) ? "按降序排列" : "按升序排列");
    }

    public void setFilterClickListener(View.OnClickListener listener)
    {
        filterView.setOnClickListener(listener);
    }

    /**
     * true shows the filter; false uses GONE, so the filter also gives up its layout space.
     */
    public void setFilterVisible(boolean show)
    {
        filterView.setVisibility( show ? View.VISIBLE : View.GONE );
    }

    /**
     * Hides the tip label and the empty view together; nothing in this class shows them again.
     */
    public void hideTips()
    {
        tipView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }
}
