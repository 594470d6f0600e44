/*
 * Request for a fixed nearby-shop endpoint, handing its constant URL to ApiRequest and always
 * reporting Volley's POST method.
 */
package com.telrivel.peacantdoctor.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class NearbyShopRequest extends ApiRequest {
    public NearbyShopRequest() {
        super("http://www.cropdoctor.example/shop/nearby");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
