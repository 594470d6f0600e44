/*
 * POST request whose URL comes from the caller rather than a constant, with getEncodeType
 * overridden to return 1.
 */
package com.telrivel.peacantdoctor.store.order.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class CustomPathRequest extends ApiRequest {

    public CustomPathRequest(String url) {
        super(url);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public int getEncodeType() {
        return 1;
    }
}
