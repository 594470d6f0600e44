/*
 * Wraps one DeliveryModel in a public field, storing the constructor argument unchanged, null
 * included.
 */
package com.telrivel.peacantdoctor.order.event;

import com.telrivel.peacantdoctor.store.expert.model.DeliveryModel;

public class DeliveryHolder {
    public DeliveryModel delivery;

    public DeliveryHolder(DeliveryModel delivery) {
        this.delivery = delivery;
    }

}
