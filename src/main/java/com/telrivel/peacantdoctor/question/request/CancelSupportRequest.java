package com.telrivel.peacantdoctor.question.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class CancelSupportRequest extends ApiRequest {
    public CancelSupportRequest() {
        super("http://www.service.example/question/submit/cancelsupport");
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
