package com.telrivel.peacantdoctor.question.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class RequestParams extends ApiRequest {
    public RequestParams() {
        super("http://www.service.example/question/submit/extra");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
