package com.telrivel.peacantdoctor.net;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class AdoptAnswerRequest extends ApiRequest {
    public AdoptAnswerRequest() {
        super("http://www.service.example/question/submit/adopt");
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
