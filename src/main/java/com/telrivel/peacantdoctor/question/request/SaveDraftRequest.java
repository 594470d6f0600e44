package com.telrivel.peacantdoctor.question.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class SaveDraftRequest extends ApiRequest {
    public SaveDraftRequest() {
        super("http://www.service.example/question/submit/savedraft");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
