package com.telrivel.peacantdoctor.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class AddCommentRequest extends ApiRequest {
    public AddCommentRequest() {
        super("http://www.cropdoctor.example/shop/submit/addcomment");
    }

    @Override
    public int getMethod() {
        // Method code 1, matching the other shop submit requests.
        return 1;
    }
}
