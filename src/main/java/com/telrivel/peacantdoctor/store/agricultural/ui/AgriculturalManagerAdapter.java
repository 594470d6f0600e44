/*
 * Supplies list cards for product models in a pull-to-refresh list. Every card is an
 * AgriculturalManagerCardView that shares the one listener given at construction, and binding only
 * sets each card's edit mode from its position.
 */
package com.telrivel.peacantdoctor.store.agricultural.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.store.agricultural.widget.AgriculturalManagerCardView;
import com.telrivel.peacantdoctor.store.agricultural.widget.OnAgriculturalListener;
import com.telrivel.peacantdoctor.store.expert.model.ProductModel;

public class AgriculturalManagerAdapter extends BaseRefreshAdapter<ProductModel> {

    /**
     * Handed unchanged to every card this adapter creates.
     */
    private OnAgriculturalListener listener;

    public AgriculturalManagerAdapter(Context context, OnAgriculturalListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new AgriculturalManagerCardView(context, listener);
    }

    /**
     * Only the last position gets edit mode on: with 5 items, position 4 gets true and positions 0
     * to 3 get false.
     */
    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object data) {
        ((AgriculturalManagerCardView) cardView).setEditMode(position == getItemCount() - 1);
    }
}
