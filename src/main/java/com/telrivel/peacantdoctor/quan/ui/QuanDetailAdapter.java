/*
 * Adapter for the topic detail list: position 0 gets the topic's detail card, and every other
 * position gets a comment card wired to the click listener.
 */
package com.telrivel.peacantdoctor.quan.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.quan.widget.QuanCmtCardView;
import com.telrivel.peacantdoctor.quan.widget.QuanDetailCardView;

class QuanDetailAdapter extends BaseRefreshAdapter<Object> {

    private QuanCmtClickListener listener;

    public QuanDetailAdapter(Context c, QuanCmtClickListener listener) {
        super(c);
        this.listener = listener;
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        if (viewType == 0)
            return new QuanDetailCardView(context);
        else
            return new QuanCmtCardView(context, listener);
    }

    @Override
    protected void bindCardView(int position, BaseCardView card, Object data) {

    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 holds the topic only because QuanDetailActivity adds it first on refresh;
        // view type 0 selects QuanDetailCardView in createCardView.
        if (position == 0) return 0;
        else return 1;
    }
}
