package com.telrivel.peacantdoctor.question.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class CancelCommentRequest extends ApiRequest {
    public CancelCommentRequest() {
        super("http://www.service.example/question/submit/cancelzan");
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
