package com.telrivel.peacantdoctor.eshop.model;

/**
 * What an exchange order sends: the item, its type and count, and where and to whom it goes.
 */
public class AddShopModel {
    public int oid;
    public int type;
    public int num;
    public String phone = "";
    public String receiver = "";
    public String city = "";
    public String address = "";

    public AddShopModel() {
    }
}
