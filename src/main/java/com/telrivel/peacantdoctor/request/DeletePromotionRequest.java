/*
 * Request for a fixed promotion-deletion endpoint; the constructor supplies the URL and getMethod
 * always returns Volley's POST constant.
 */
package com.telrivel.peacantdoctor.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class DeletePromotionRequest extends ApiRequest {
    public DeletePromotionRequest() {
        super("http://www.cropdoctor.example/shop/submit/deletepromotion");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
