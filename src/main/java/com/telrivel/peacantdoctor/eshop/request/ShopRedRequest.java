package com.telrivel.peacantdoctor.eshop.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * Whether the user's items changed since the last visit (the red dot).
 */
public class ShopRedRequest extends ApiRequest {
    public ShopRedRequest() {
        super("http://mall.example:8088/shopmall/red");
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
