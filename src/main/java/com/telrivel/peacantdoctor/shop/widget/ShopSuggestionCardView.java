/*
 * Shows one search suggestion as a one-line card with a ShopGoodSuggestItemModel's title and a
 * divider whose visibility the caller sets.
 */
package com.telrivel.peacantdoctor.shop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.shop.model.ShopGoodSuggestItemModel;

public class ShopSuggestionCardView extends BaseCardView {
    private View dividerView;
    private ShopGoodSuggestItemModel suggestionModel;
    private TextView titleView;

    public ShopSuggestionCardView(Context context) {
        super(context);
    }

    public ShopSuggestionCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShopSuggestionCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findView(R.id.title);
        dividerView = findView(R.id.divider);
    }

    /**
     * GONE removes the divider from the layout; ShopSuggestionAdapter sets it for each row,
     * visible only on the last one.
     */
    public void setDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.card_view_search_suggestion;
    }

    @Override
    public void setInfo(Object data) {
        // Data of any other type is ignored, so the card keeps the title it showed before.
        if (!(data instanceof ShopGoodSuggestItemModel))
            return;

        suggestionModel = (ShopGoodSuggestItemModel) data;
        titleView.setText(suggestionModel.title);
    }

}
