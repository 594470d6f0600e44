/*
 * Marker type with no fields; an instance carries nothing beyond its class.
 */
package com.telrivel.peacantdoctor.order.event;

public class ReturnSearchRefreshEvent {
}
