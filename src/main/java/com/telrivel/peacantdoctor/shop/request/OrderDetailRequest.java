/*
 * OrderDetailRequest sends a POST to one fixed endpoint through ApiRequest, with getEncodeType
 * overridden to return 1.
 */
package com.telrivel.peacantdoctor.shop.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class OrderDetailRequest extends ApiRequest {
    public OrderDetailRequest() {
        super("http://mall.example:8088/shopmall/order/detail");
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
