package com.telrivel.peacantdoctor.question.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class SupportRequest extends ApiRequest {
    public SupportRequest() {
        super("http://www.service.example/question/submit/support");
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
