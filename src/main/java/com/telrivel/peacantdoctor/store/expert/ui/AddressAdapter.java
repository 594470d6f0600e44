/*
 * Supplies address cards to a refresh list. Every card is built with the one selection listener
 * given to the constructor. Binding passes no item data to the card; it only tells the card
 * whether it sits at position 0.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.store.expert.model.AddressModel;
import com.telrivel.peacantdoctor.store.expert.widget.AddressCardView;
import com.telrivel.peacantdoctor.store.expert.widget.AddressSelectListener;

public class AddressAdapter extends BaseRefreshAdapter<AddressModel> {

    /**
     * Set once in the constructor and shared by every card that createCardView builds.
     */
    private AddressSelectListener listener;

    public AddressAdapter(Context context, AddressSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new AddressCardView(context, listener);
    }

    @Override
    protected void bindCardView(int position, BaseCardView baseCardView, Object data) {
        // The cast holds because createCardView is the only source of cards here and it always
        // returns an AddressCardView.
        AddressCardView addressCardView = (AddressCardView) baseCardView;
        // Only row 0 gets true; every later row gets false, including rebinds of a recycled card.
        addressCardView.setFirst((0 == position));
    }


}
