package com.telrivel.peacantdoctor.question.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class SubmitNeedsRequest extends ApiRequest {
    public SubmitNeedsRequest() {
        super("http://www.service.example/question/submit/needs");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
