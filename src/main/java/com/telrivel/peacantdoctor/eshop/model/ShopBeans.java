package com.telrivel.peacantdoctor.eshop.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An exchanged order as passed between the mall screens: its id, count and the item names.
 */
public class ShopBeans implements Serializable {
    private int oid;
    private int num;
    private String shop_name = "";

    public ShopBeans() {
    }

    public ShopBeans(JSONObject json) {
        try {
            oid = json.optInt("oid");
            num = json.optInt("num");
            shop_name = json.optString("shop_name", "");
        } catch (Exception ignored) {
        }
    }

    public int getOid() {
        return oid;
    }

    public int getNum() {
        return num;
    }

    public String getShop_name() {
        return shop_name;
    }
}
