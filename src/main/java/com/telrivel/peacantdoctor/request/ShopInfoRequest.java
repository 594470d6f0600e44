/*
 * Request for a fixed shop-info endpoint, built with a constant URL and always sent with Volley's
 * POST method.
 */
package com.telrivel.peacantdoctor.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class ShopInfoRequest extends ApiRequest {
    public ShopInfoRequest() {
        super("http://www.cropdoctor.example/shop/info");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
