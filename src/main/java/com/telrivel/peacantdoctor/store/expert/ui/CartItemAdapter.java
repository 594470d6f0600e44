package com.telrivel.peacantdoctor.store.expert.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardAdapter;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.store.expert.model.ProductWrapModel;
import com.telrivel.peacantdoctor.store.expert.widget.CartItemCardView;

/**
 * Cart adapter; every CartItemCardView gets the same listener and the three options unchanged.
 */
public class CartItemAdapter extends BaseCardAdapter<ProductWrapModel> {

    private int cardOption1;
    private int cardOption2;
    private int cardOption3;
    private CartItemCardView.ICartItemCardListener cardListener;

    public CartItemAdapter(Context context, CartItemCardView.ICartItemCardListener cardListener, int cardOption1, int cardOption2, int cardOption3) {
        super(context);
        this.cardListener = cardListener;
        this.cardOption1 = cardOption1;
        this.cardOption2 = cardOption2;
        this.cardOption3 = cardOption3;
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new CartItemCardView(context, cardListener, cardOption1, cardOption2, cardOption3);
    }

    /**
     * Binding sets nothing here, so per-item content is not applied by this adapter.
     */
    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object data) {

    }

}
