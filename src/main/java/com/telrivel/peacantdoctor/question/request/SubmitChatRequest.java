package com.telrivel.peacantdoctor.question.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class SubmitChatRequest extends ApiRequest {
    public SubmitChatRequest() {
        super("http://www.service.example/payquestion/submit/answer");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
