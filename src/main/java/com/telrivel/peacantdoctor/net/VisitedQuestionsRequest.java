package com.telrivel.peacantdoctor.net;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class VisitedQuestionsRequest extends ApiRequest {
    public VisitedQuestionsRequest() {
        super("http://www.service.example/question/visited");
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
