/*
 * Supplies BaseCardAdapter with CartItemCardView cards for ProductWrapModel rows. Each card is
 * built in createCardView from the values stored by the constructor, and bindCardView does no work
 * of its own.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardAdapter;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.store.expert.model.ProductWrapModel;
import com.telrivel.peacantdoctor.store.expert.widget.CartItemCardView;

/**
 * Cart adapter; every CartItemCardView gets the same listener and qid, msgId and uid unchanged.
 */
public class CartItemAdapter extends BaseCardAdapter<ProductWrapModel> {

    /**
     * Set only in the constructor and read only in createCardView, so every card this adapter
     * creates gets the same three values.
     */
    private int qid;
    private int msgId;
    private int uid;
    private CartItemCardView.ICartItemCardListener cardListener;

    public CartItemAdapter(Context context, CartItemCardView.ICartItemCardListener cardListener, int qid, int msgId, int uid) {
        super(context);
        this.cardListener = cardListener;
        this.qid = qid;
        this.msgId = msgId;
        this.uid = uid;
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        // A new card is built for each call, with the same listener instance and ids each time.
        return new CartItemCardView(context, cardListener, qid, msgId, uid);
    }

    /**
     * Left empty, so neither position nor data changes a card here.
     */
    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object data) {

    }

}
