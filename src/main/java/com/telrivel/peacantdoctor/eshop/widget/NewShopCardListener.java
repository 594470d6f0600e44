/*
 * Callback for a card tap, which passes the NewShopCardView, and for a separate "more" tap.
 */
package com.telrivel.peacantdoctor.eshop.widget;

public interface NewShopCardListener {
    void onCardClick(NewShopCardView card);
    void onMoreClick();
}
