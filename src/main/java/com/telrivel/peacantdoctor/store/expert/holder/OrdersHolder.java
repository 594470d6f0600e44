/*
 * Wraps one OrdersModel in a public field, stored as given by the constructor.
 */
package com.telrivel.peacantdoctor.store.expert.holder;

import com.telrivel.peacantdoctor.store.expert.model.OrdersModel;

public class OrdersHolder {
    public OrdersModel orders;

    public OrdersHolder(OrdersModel orders) {
        this.orders = orders;
    }
}
