/*
 * Supplies BaseCardAdapter with ProductItemCardView cards for ProductWrapModel rows. All per-card
 * values are fixed at construction, and binding does nothing.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardAdapter;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.store.expert.model.ProductWrapModel;
import com.telrivel.peacantdoctor.store.expert.widget.ProductItemCardView;

/**
 * Card adapter for product items; qid, msgId and uid are handed unchanged to every
 * ProductItemCardView it creates.
 */
public class ProductItemAdapter extends BaseCardAdapter<ProductWrapModel> {

    /**
     * Read only in createCardView, so changing them would need a new adapter instance.
     */
    private int qid;
    private int msgId;
    private int uid;

    public ProductItemAdapter(Context context, int qid, int msgId, int uid) {
        super(context);
        this.qid = qid;
        this.msgId = msgId;
        this.uid = uid;
    }

    /**
     * Empty, so the card's content is not changed from position or data here.
     */
    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object data) {
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new ProductItemCardView(context, qid, msgId, uid);
    }
}
