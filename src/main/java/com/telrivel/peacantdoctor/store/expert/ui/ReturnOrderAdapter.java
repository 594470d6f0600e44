/*
 * Supplies BaseCardAdapter with ReturnOrderCardView cards for OrdelDetailsModel rows. Each card is
 * given the same CountChangeListener, and binding does nothing.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardAdapter;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.store.expert.model.OrdelDetailsModel;
import com.telrivel.peacantdoctor.store.expert.widget.CountChangeListener;
import com.telrivel.peacantdoctor.store.expert.widget.ReturnOrderCardView;

public class ReturnOrderAdapter extends BaseCardAdapter<OrdelDetailsModel> {

    /**
     * Set once in the constructor and handed to each new card, so all cards report to one
     * listener.
     */
    private CountChangeListener cardListener;

    public ReturnOrderAdapter(Context context, CountChangeListener cardListener) {
        super(context);
        this.cardListener = cardListener;
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new ReturnOrderCardView(context, cardListener);
    }

    /**
     * Empty, so this adapter never updates a card from position or data.
     */
    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object data) {

    }

}
