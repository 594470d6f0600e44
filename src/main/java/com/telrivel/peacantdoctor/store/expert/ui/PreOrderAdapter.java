package com.telrivel.peacantdoctor.store.expert.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardAdapter;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.store.expert.model.ProductWrapModel;
import com.telrivel.peacantdoctor.store.expert.widget.PreOrderCardView;

/**
 * Card adapter for products on the pre-order screen; the three options are handed unchanged to
 * every PreOrderCardView it creates.
 */
public class PreOrderAdapter extends BaseCardAdapter<ProductWrapModel> {

    private int cardOption1;
    private int cardOption2;
    private int cardOption3;

    public PreOrderAdapter(Context context, int cardOption1, int cardOption2, int cardOption3) {
        super(context);
        this.cardOption1 = cardOption1;
        this.cardOption2 = cardOption2;
        this.cardOption3 = cardOption3;
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new PreOrderCardView(context, cardOption1, cardOption2, cardOption3);
    }

    /**
     * Only the card at position 0 shows the address; every other position passes false.
     */
    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object data) {
        ((PreOrderCardView) cardView).updateAddress(position == 0);
    }

}
