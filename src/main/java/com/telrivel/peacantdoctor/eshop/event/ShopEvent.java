package com.telrivel.peacantdoctor.eshop.event;

import com.telrivel.peacantdoctor.eshop.model.LuckdrawModel;
import com.telrivel.peacantdoctor.eshop.model.ShopRedModel;

/**
 * Posted on the default EventBus when the mall's red dot or the user's gold and sign cards change.
 * Either model may be null.
 */
public class ShopEvent {
    public ShopRedModel redModel;
    public LuckdrawModel luckdrawModel;

    public ShopEvent(ShopRedModel redModel) {
        this.redModel = redModel;
    }
}
