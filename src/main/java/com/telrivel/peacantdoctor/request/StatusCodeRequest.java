/*
 * Request for a fixed status-code endpoint, constructed with a constant URL and always reporting
 * Volley's POST method.
 */
package com.telrivel.peacantdoctor.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class StatusCodeRequest extends ApiRequest {
    public StatusCodeRequest() {
        super("http://www.cropdoctor.example/shop/statuscode");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
