/*
 * Gives the shared refresh list a ScoreCardView for each row, with items of any type.
 * createCardView ignores viewType, so every row gets the same card class.
 */
package com.telrivel.peacantdoctor.eshop.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.eshop.widget.ScoreCardView;

public class ScoreListAdapter extends BaseRefreshAdapter<Object> {

    public ScoreListAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new ScoreCardView(context);
    }

    @Override
    protected void bindCardView(int posiotion, BaseCardView cardView, Object info) {

    }
}
