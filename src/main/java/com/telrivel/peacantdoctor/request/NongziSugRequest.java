package com.telrivel.peacantdoctor.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class NongziSugRequest extends ApiRequest {
    public NongziSugRequest() {
        super("http://www.cropdoctor.example/nongzi/sug");
    }

    @Override
    public int getMethod() {
        // Method code 1; only CommentListRequest in this package differs.
        return 1;
    }
}
