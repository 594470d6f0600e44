/*
 * Request for a fixed nearby-goods endpoint; the URL is set once at construction and getMethod
 * always answers POST.
 */
package com.telrivel.peacantdoctor.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class Nearby4GoodsRequest extends ApiRequest {
    public Nearby4GoodsRequest() {
        super("http://www.cropdoctor.example/shop/nearby4goods");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
