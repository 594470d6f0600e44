package com.telrivel.peacantdoctor.community.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * The URL carries no query; it is sent by POST, like the other submit requests.
 */
public class ZanSubmitRequest extends ApiRequest {
    public ZanSubmitRequest() {
        super("http://www.app.example/quan/submit/zan");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
