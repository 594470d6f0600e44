package com.telrivel.peacantdoctor.eshop.request;

import com.android.volley.Request;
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
        return Request.Method.POST;
    }

    @Override
    public int getEncodeType() {
        return 1;
    }
}
