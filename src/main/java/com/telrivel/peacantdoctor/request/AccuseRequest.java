/*
 * Request bound to one fixed shop endpoint given to ApiRequest at construction, always sent with
 * Volley's POST method.
 */
package com.telrivel.peacantdoctor.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class AccuseRequest extends ApiRequest {
    public AccuseRequest() {
        super("http://www.cropdoctor.example/shop/submit/accuse");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
