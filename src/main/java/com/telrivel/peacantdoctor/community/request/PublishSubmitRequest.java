package com.telrivel.peacantdoctor.community.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * The URL carries no query; it is sent by POST, like the other submit requests.
 */
public class PublishSubmitRequest extends ApiRequest {
    public PublishSubmitRequest() {
        super("http://www.app.example/quan/submit/publish");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
