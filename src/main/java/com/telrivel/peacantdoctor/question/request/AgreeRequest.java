package com.telrivel.peacantdoctor.question.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class AgreeRequest extends ApiRequest {
    public AgreeRequest() {
        super("http://www.service.example/question/submit/diszan");
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
