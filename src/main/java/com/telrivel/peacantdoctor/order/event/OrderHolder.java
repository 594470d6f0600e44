/*
 * Wraps one OrdersModel in a public field that callers may reassign after construction.
 */
package com.telrivel.peacantdoctor.order.event;

import com.telrivel.peacantdoctor.store.expert.model.OrdersModel;

public class OrderHolder {
    public OrdersModel order;

    public OrderHolder(OrdersModel order) {
        this.order = order;
    }

}
