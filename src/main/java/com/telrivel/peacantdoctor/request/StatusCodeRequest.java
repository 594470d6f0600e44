package com.telrivel.peacantdoctor.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class StatusCodeRequest extends ApiRequest {
    public StatusCodeRequest() {
        super("http://www.cropdoctor.example/shop/statuscode");
    }

    @Override
    public int getMethod() {
        // Method code 1; only CommentListRequest in this package differs.
        return 1;
    }
}
