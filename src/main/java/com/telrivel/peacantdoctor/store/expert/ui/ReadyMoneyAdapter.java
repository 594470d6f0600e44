/*
 * Supplies BaseCardAdapter with ReadyMoneyCardView cards for ReadyMoneyModel rows. Every card
 * shares the one listener passed to the constructor, and binding does nothing.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardAdapter;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.store.expert.model.ReadyMoneyModel;
import com.telrivel.peacantdoctor.store.expert.widget.ReadyMoneyListener;
import com.telrivel.peacantdoctor.store.expert.widget.ReadyMoneyCardView;

public class ReadyMoneyAdapter extends BaseCardAdapter<ReadyMoneyModel> {

    /**
     * One listener instance is shared by every card this adapter creates.
     */
    private ReadyMoneyListener cardListener;

    public ReadyMoneyAdapter(Context context, ReadyMoneyListener cardListener) {
        super(context);
        this.cardListener = cardListener;
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new ReadyMoneyCardView(context, cardListener);
    }

    /**
     * Left empty, so neither position nor data changes a card here.
     */
    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object data) {

    }

}
