package com.telrivel.peacantdoctor.order.event;

/**
 * Reloads the address line and the catalog of the store front: posted when the chosen address changes.
 */
public class RefreshStoreIndexEvent {
}
