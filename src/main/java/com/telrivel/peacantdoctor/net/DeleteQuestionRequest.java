package com.telrivel.peacantdoctor.net;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class DeleteQuestionRequest extends ApiRequest {
    public DeleteQuestionRequest() {
        super("http://www.service.example/question/del");
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
