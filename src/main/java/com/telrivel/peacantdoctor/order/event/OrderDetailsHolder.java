/*
 * Wraps one OrdelDetailsModel in a public field; the constructor stores the given reference
 * without copying or checking it.
 */
package com.telrivel.peacantdoctor.order.event;

import com.telrivel.peacantdoctor.store.expert.model.OrdelDetailsModel;

public class OrderDetailsHolder {
    public OrdelDetailsModel orderDetails;

    public OrderDetailsHolder(OrdelDetailsModel orderDetails) {
        this.orderDetails = orderDetails;
    }

}
