/*
 * Builds order line-item cards for a refresh list of OrdelDetailsModel items. Each card receives
 * the product selection listener given to the constructor. Binding adds nothing per position.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.store.expert.model.OrdelDetailsModel;
import com.telrivel.peacantdoctor.store.expert.widget.OrdersItemCardView;
import com.telrivel.peacantdoctor.store.expert.widget.ProductSelectListener;

public class OrdersItemAdapter extends BaseRefreshAdapter<OrdelDetailsModel> {

    /**
     * Stored once and handed to every card that createCardView builds.
     */
    private ProductSelectListener listener;

    public OrdersItemAdapter(Context context, ProductSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        // The viewType is ignored, so every row uses this one card class with the same listener.
        return new OrdersItemCardView(context, listener);
    }

    /**
     * Left empty: the position and data are not applied to the card here.
     */
    @Override
    protected void bindCardView(int position, BaseCardView baseCardView, Object data) {

    }


}
