package com.telrivel.peacantdoctor.eshop.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.eshop.widget.SelfitemCardView;

/**
 * The items the user owns, one SelfitemCardView per SelfitemModel.
 */
class SelfItemAdapter extends BaseRefreshAdapter<Object> {

    SelfItemAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int position) {
        return new SelfitemCardView(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView holder, Object data) {
    }
}
