/*
 * Request for a fixed shop-status endpoint; its URL is passed to ApiRequest and getMethod always
 * returns POST.
 */
package com.telrivel.peacantdoctor.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class ShopStatusRequest extends ApiRequest {
    public ShopStatusRequest() {
        super("http://www.cropdoctor.example/shop/status");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
