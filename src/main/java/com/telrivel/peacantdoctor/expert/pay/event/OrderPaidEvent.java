package com.telrivel.peacantdoctor.expert.pay.event;

import com.telrivel.peacantdoctor.mall.order.event.PayStateUpdateEvent;

/**
 * Posted when a WeChat payment of an expert-shop order succeeds. It is a PayStateUpdateEvent, so
 * the order lists subscribed to that reload.
 */
public class OrderPaidEvent extends PayStateUpdateEvent {
}
