package com.telrivel.peacantdoctor.eshop.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * The detail of one mall item.
 */
public class ShopDetailRequest extends ApiRequest {
    public ShopDetailRequest(int oid) {
        super("http://mall.example:8088/shopmall/item/detail");
        addParam("oid", "" + oid);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public int getEncodeType() {
        return 1;
    }
}
