package com.telrivel.peacantdoctor.core.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * One page of the quality question list: rn rows from offset.
 */
public class QuestionQualityRequest extends ApiRequest {
    public QuestionQualityRequest(int rn, int offset) {
        super("http://www.service.example/question/androidrecmd2");
        addParam("rn", "" + rn);
        addParam("offset", "" + offset);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
