package com.telrivel.peacantdoctor.question.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class CancelAgreeRequest extends ApiRequest {
    public CancelAgreeRequest() {
        super("http://www.service.example/question/submit/canceldiszan");
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
