/*
 * Request for a fixed promotion-submission endpoint; the constructor supplies the URL and
 * getMethod always returns Volley's POST constant.
 */
package com.telrivel.peacantdoctor.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class AddPromotionRequest extends ApiRequest {
    public AddPromotionRequest() {
        super("http://www.cropdoctor.example/shop/submit/addpromotion");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
