package com.telrivel.peacantdoctor.question.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class CommentRequest extends ApiRequest {
    public CommentRequest() {
        super("http://www.service.example/question/submit/zan");
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
