/*
 * Supplies a refresh-list adapter over order models that renders every row as an
 * AgriculturaCardView, whatever the view type, and flags only the row at position zero as the
 * first one. The bound item itself is not read when binding.
 */
package com.telrivel.peacantdoctor.store.agricultural.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.store.agricultural.widget.AgriculturaCardView;
import com.telrivel.peacantdoctor.store.expert.model.OrdersModel;

public class AgriculturalCardAdapter extends BaseRefreshAdapter<OrdersModel> {

    public AgriculturalCardAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new AgriculturaCardView(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object item) {
        ((AgriculturaCardView) cardView).setFirst(position == 0);
    }
}
