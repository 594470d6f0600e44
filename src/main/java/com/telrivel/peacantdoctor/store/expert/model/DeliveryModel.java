package com.telrivel.peacantdoctor.store.expert.model;

/**
 * The delivery chosen for one shop of an order and the fee it costs.
 */
public class DeliveryModel {
    public int shopId;
    // 0: express delivery, 1: self pick-up
    public int deliveryType;
    public double fee;

    public DeliveryModel() {
    }
}
