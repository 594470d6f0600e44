/*
 * Supplies AgriculturalShopCheckingCardView cards to a pull-to-refresh list of product models. A
 * withActions flag from the caller is shared by every card, and on bind only the last row's status
 * views are toggled on.
 */
package com.telrivel.peacantdoctor.store.agricultural.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.store.agricultural.widget.AgriculturalShopCheckingCardView;
import com.telrivel.peacantdoctor.store.expert.model.ProductModel;

/**
 * 我的店商品审核适配器
 */

public class AgriculturalShopCheckingAdapter extends BaseRefreshAdapter<ProductModel> {
    private int qid;
    private int msgId;
    private int uid;

    /**
     * Set once in the constructor and handed to each new card.
     */
    private boolean withActions;

    public AgriculturalShopCheckingAdapter(Context context, boolean withActions) {
        super(context);
        this.withActions = withActions;
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        // No constructor sets qid, msgId or uid, so every card gets 0 for them.
        // Only withActions comes from the caller.
        return new AgriculturalShopCheckingCardView(context, qid, msgId, uid, withActions);
    }

    /**
     * Compares the position with the current item count, so after rows are appended the flag goes
     * to the new last row when that row is bound.
     */
    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object data) {
        ((AgriculturalShopCheckingCardView) cardView).toggleStatusViews(position == getItemCount() - 1);
    }

}
