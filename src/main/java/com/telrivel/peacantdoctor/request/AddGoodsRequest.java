/*
 * Request for a fixed goods-submission endpoint, passing its URL to ApiRequest and always
 * reporting Volley's POST method.
 */
package com.telrivel.peacantdoctor.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class AddGoodsRequest extends ApiRequest {
    public AddGoodsRequest() {
        super("http://www.cropdoctor.example/shop/submit/addgoods");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
