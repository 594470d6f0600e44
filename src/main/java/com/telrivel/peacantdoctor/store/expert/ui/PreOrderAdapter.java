/*
 * Supplies BaseCardAdapter with PreOrderCardView cards for ProductWrapModel rows. On bind, the
 * card's updateAddress receives true only for the first row.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardAdapter;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.store.expert.model.ProductWrapModel;
import com.telrivel.peacantdoctor.store.expert.widget.PreOrderCardView;

/**
 * Card adapter for products on the pre-order screen; qid, msgId and uid are handed unchanged to
 * every PreOrderCardView it creates.
 */
public class PreOrderAdapter extends BaseCardAdapter<ProductWrapModel> {

    /**
     * Set only in the constructor, so every card this adapter creates shares the same three
     * values.
     */
    private int qid;
    private int msgId;
    private int uid;

    public PreOrderAdapter(Context context, int qid, int msgId, int uid) {
        super(context);
        this.qid = qid;
        this.msgId = msgId;
        this.uid = uid;
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new PreOrderCardView(context, qid, msgId, uid);
    }

    /**
     * The cast relies on createCardView always returning a PreOrderCardView. A card bound at
     * position 0 gets true, and a card bound at position 2 gets false.
     */
    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object data) {
        ((PreOrderCardView) cardView).updateAddress(position == 0);
    }

}
