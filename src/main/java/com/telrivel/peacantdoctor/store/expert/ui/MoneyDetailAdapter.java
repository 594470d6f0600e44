/*
 * Builds money-detail cards for a refresh list of MoneyDetailModel items. Every view type gets the
 * same card class, and binding adds nothing to it.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.store.expert.model.MoneyDetailModel;
import com.telrivel.peacantdoctor.store.expert.widget.MoneyDetailCardView;

public class MoneyDetailAdapter extends BaseRefreshAdapter<MoneyDetailModel> {
    public MoneyDetailAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        // The viewType argument is ignored, so the list holds a single kind of card.
        return new MoneyDetailCardView(context);
    }

    /**
     * Left empty: neither the position nor the data is applied here.
     */
    @Override
    protected void bindCardView(int position, BaseCardView baseCardView, Object data) {

    }

}
