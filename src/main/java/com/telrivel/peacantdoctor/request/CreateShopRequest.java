/*
 * Request for a fixed shop-creation endpoint; its URL is handed to ApiRequest and getMethod always
 * answers POST.
 */
package com.telrivel.peacantdoctor.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class CreateShopRequest extends ApiRequest {
    public CreateShopRequest() {
        super("http://www.cropdoctor.example/shop/submit/create");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
