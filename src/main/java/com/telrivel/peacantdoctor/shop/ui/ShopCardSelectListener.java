package com.telrivel.peacantdoctor.shop.ui;

import com.telrivel.peacantdoctor.shop.widget.ShopCardView;

/**
 * Told when a shop card of the shop list is picked.
 */
public interface ShopCardSelectListener {
    void onShopCardSelected(ShopCardView shopCardView);
}
