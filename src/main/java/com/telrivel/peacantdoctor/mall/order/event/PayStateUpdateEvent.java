package com.telrivel.peacantdoctor.mall.order.event;

/**
 * Reloads the order lists: posted when an order is paid or cancelled.
 */
public class PayStateUpdateEvent {
}
