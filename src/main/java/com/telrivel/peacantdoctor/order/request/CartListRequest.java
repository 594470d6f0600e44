/*
 * Describes a POST call to the market cart list endpoint; the constructor hands the fixed URL to
 * ApiRequest, with encode type 1.
 */
package com.telrivel.peacantdoctor.order.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class CartListRequest extends ApiRequest {
    public CartListRequest() {
        super("http://api.example:8088/market/cart/list");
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
