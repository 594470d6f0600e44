/*
 * A serializable flag message. EShopActivity shows the title bar's red dot only when isChange is
 * true and i is above zero.
 */
package com.telrivel.peacantdoctor.eshop.model;

import java.io.Serializable;

public class ShopRedModel implements Serializable {
    private boolean isChange;
    private boolean unChange;
    private int i;

    public ShopRedModel() {
    }

    /**
     * This constructor does not set unChange, so it stays false.
     */
    public ShopRedModel(boolean isChange, int i) {
        this.isChange = isChange;
        this.i = i;
    }

    public int getI() {
        return this.i;
    }

    public boolean isChange() {
        return this.isChange;
    }

    public boolean isUnChange() {
        return this.unChange;
    }

    public void setChange(boolean isChange) {
        this.isChange = isChange;
    }

    public void setI(int i) {
        this.i = i;
    }

    public void setUnChange(boolean unChange) {
        this.unChange = unChange;
    }
}
