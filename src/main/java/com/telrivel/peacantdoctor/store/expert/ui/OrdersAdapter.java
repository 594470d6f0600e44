/*
 * Builds one order card per OrdersModel row in a refresh list. Binding only marks whether the card
 * is the first row; the item data is not passed to the card here.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.store.expert.model.OrdersModel;
import com.telrivel.peacantdoctor.store.expert.widget.OrderCardView;

public class OrdersAdapter extends BaseRefreshAdapter<OrdersModel> {

    public OrdersAdapter(Context context) {
        super(context);
    }


    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        // The viewType is ignored; all rows share one card class.
        return new OrderCardView(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView baseCardView, Object data) {
        OrderCardView cardView = (OrderCardView) baseCardView;
        // Example: positions 0, 1, 2 get true, false, false.
        cardView.setFirst(position == 0);
    }


}
