package com.telrivel.peacantdoctor.store.expert.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardAdapter;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.store.expert.model.ProductWrapModel;
import com.telrivel.peacantdoctor.store.expert.widget.ProductItemCardView;

/**
 * Card adapter for product items; the three options are handed unchanged to every
 * ProductItemCardView it creates.
 */
public class ProductItemAdapter extends BaseCardAdapter<ProductWrapModel> {

    private int cardOption1;
    private int cardOption2;
    private int cardOption3;

    public ProductItemAdapter(Context context, int cardOption1, int cardOption2, int cardOption3) {
        super(context);
        this.cardOption1 = cardOption1;
        this.cardOption2 = cardOption2;
        this.cardOption3 = cardOption3;
    }

    /**
     * Binding sets nothing here, so per-item content is not applied by this adapter.
     */
    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object data) {
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new ProductItemCardView(context, cardOption1, cardOption2, cardOption3);
    }
}
