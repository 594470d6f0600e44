/*
 * Declares a listener interface with no methods, so implementing it needs no code.
 */
package com.telrivel.peacantdoctor.shop.ui;

public interface ShopActionListener {
}
