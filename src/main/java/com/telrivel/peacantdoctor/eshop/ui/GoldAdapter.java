package com.telrivel.peacantdoctor.eshop.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.eshop.widget.GoldCardView;

/**
 * The user's gold changes, one GoldCardView per ScoreModel.
 */
class GoldAdapter extends BaseRefreshAdapter<Object> {

    GoldAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int position) {
        return new GoldCardView(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView holder, Object data) {
    }
}
