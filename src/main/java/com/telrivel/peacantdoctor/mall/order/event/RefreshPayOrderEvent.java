package com.telrivel.peacantdoctor.mall.order.event;

/**
 * Reloads the order being paid in PayOrderListActivity.
 */
public class RefreshPayOrderEvent {
}
