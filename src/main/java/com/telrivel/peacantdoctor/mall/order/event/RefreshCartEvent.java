package com.telrivel.peacantdoctor.mall.order.event;

/**
 * Reloads the cart: posted when the cart or the chosen address changes, and when an order is submitted.
 */
public class RefreshCartEvent {
}
