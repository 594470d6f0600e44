/*
 * Holds one OrdersModel reference in a public, reassignable field set at construction.
 */
package com.telrivel.peacantdoctor.store.expert.holder;

import com.telrivel.peacantdoctor.store.expert.model.OrdersModel;

public class OrdersWrapper {
    public OrdersModel orders;

    public OrdersWrapper(OrdersModel orders) {
        this.orders = orders;
    }
}
