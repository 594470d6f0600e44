/*
 * Describes a POST call to the market cart add endpoint; the constructor hands the fixed URL to
 * ApiRequest, with encode type 1.
 */
package com.telrivel.peacantdoctor.order.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class CartAddRequest extends ApiRequest {
    public CartAddRequest() {
        super("http://api.example:8088/market/cart/submit/add");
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
