package com.telrivel.peacantdoctor.community.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * The URL carries no query; getMethod returns 1, like the other submit requests.
 */
public class PublishSubmitRequest extends ApiRequest {
    public PublishSubmitRequest() {
        super("http://www.app.example/quan/submit/publish");
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
