/*
 * Builds shop product cards for a pull-to-refresh list. Every card is an AgriculturalShopCardView
 * that gets the same qid, msgId, uid and withActions values fixed at construction. Binding only
 * toggles the status views, which turn on for the last row.
 */
package com.telrivel.peacantdoctor.store.agricultural.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.store.agricultural.widget.AgriculturalShopCardView;
import com.telrivel.peacantdoctor.store.expert.model.ProductModel;

public class AgriculturalShopAdapter extends BaseRefreshAdapter<ProductModel> {

    private int qid;
    private int msgId;
    private int uid;
    private boolean withActions;

    /**
     * With this constructor, qid, msgId and uid stay 0.
     */
    public AgriculturalShopAdapter(Context context, boolean withActions) {
        super(context);
        this.withActions = withActions;
    }

    /**
     * Chains to the two-argument constructor for the context and flag, then sets the three ids.
     */
    public AgriculturalShopAdapter(Context context, int qid, int msgId, int uid, boolean withActions) {
        this(context, withActions);
        this.qid = qid;
        this.msgId = msgId;
        this.uid = uid;
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new AgriculturalShopCardView(context, qid, msgId, uid, withActions);
    }

    /**
     * True only for the last position; with 3 items, only position 2.
     */
    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object data) {
        ((AgriculturalShopCardView) cardView).toggleStatusViews(position == getItemCount() - 1);
    }
}
