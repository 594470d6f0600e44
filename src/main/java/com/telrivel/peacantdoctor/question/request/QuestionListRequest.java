package com.telrivel.peacantdoctor.question.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class QuestionListRequest extends ApiRequest {
    public QuestionListRequest(int rn, int pn, String uid) {
        super(createUrl(rn, pn, uid));
    }

    private static String createUrl(int rn, int pn, String uid) {
        final ParamBuilder builder = new ParamBuilder();
        builder.add("rn", rn);
        builder.add("pn", pn);
        builder.add("uid", uid);
        return "http://www.service.example/question/userquestions" + builder.toQueryString();
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}
