/*
 * Adapter that builds one QuanMsgCardView per item of a refreshable message list, whatever the
 * view type.
 */
package com.telrivel.peacantdoctor.quan.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.quan.model.QuanMsgModel;
import com.telrivel.peacantdoctor.quan.widget.QuanMsgCardView;

class QuanMsgAdapter extends BaseRefreshAdapter<QuanMsgModel> {

    public QuanMsgAdapter(Context context) {
        super(context);
    }

    @Override
    protected QuanMsgCardView createCardView(Context context, int viewType) {
        return new QuanMsgCardView(context);
    }

    /**
     * Does nothing here, so this adapter adds no per-position changes on top of the base adapter's
     * handling.
     */
    @Override
    protected void bindCardView(int i, BaseCardView cardView, Object data) {

    }
}
