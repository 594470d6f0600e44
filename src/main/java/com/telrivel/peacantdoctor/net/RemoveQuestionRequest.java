package com.telrivel.peacantdoctor.net;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class RemoveQuestionRequest extends ApiRequest {
    public RemoveQuestionRequest() {
        super("http://www.service.example/question/submit/delq");
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
