/*
 * Request for a fixed goods-deletion endpoint, built with a constant URL and always sent with
 * Volley's POST method.
 */
package com.telrivel.peacantdoctor.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class DeleteGoodsRequest extends ApiRequest {
    public DeleteGoodsRequest() {
        super("http://www.cropdoctor.example/shop/submit/deletegoods");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
