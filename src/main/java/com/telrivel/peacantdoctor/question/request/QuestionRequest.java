package com.telrivel.peacantdoctor.question.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class QuestionRequest extends ApiRequest {
    public QuestionRequest() {
        super("http://www.service.example/question/index");
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
