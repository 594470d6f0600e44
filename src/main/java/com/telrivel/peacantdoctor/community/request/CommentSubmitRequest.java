package com.telrivel.peacantdoctor.community.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * The URL carries no query; getMethod returns 1, like the other submit requests.
 */
public class CommentSubmitRequest extends ApiRequest {
    public CommentSubmitRequest() {
        super("http://www.app.example/quan/submit/comment");
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
