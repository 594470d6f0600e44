package com.telrivel.peacantdoctor.question.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class UserQuestionRequest extends ApiRequest {
    public UserQuestionRequest(int rn, int pn, int type, String uid) {
        super(createUrl(rn, pn, type, uid));
    }

    private static String createUrl(int rn, int pn, int type, String uid) {
        final ParamBuilder builder = new ParamBuilder();
        builder.add("rn", rn);
        builder.add("pn", pn);
        builder.add("type", type);
        builder.add("uid", uid);
        return "http://www.service.example/question/userreplied" + builder.toQueryString();
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}
