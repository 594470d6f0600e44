/*
 * Sends a POST to whatever URL the caller supplies, passing it unchanged to ApiRequest.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class CustomUrlRequestA extends ApiRequest {
    public CustomUrlRequestA(String url) {
        super(url);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
