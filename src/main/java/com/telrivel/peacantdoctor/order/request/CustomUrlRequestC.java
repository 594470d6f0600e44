/*
 * Describes a POST request with encode type 1 whose URL the caller supplies, passed to ApiRequest
 * unchanged in the constructor.
 */
package com.telrivel.peacantdoctor.order.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class CustomUrlRequestC extends ApiRequest {
    public CustomUrlRequestC(String url) {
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
