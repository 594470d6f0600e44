package com.telrivel.peacantdoctor.question.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class UserReplyRequest extends ApiRequest {
    public UserReplyRequest(int pn, int rn, String uid) {
        super(createUrl(pn, rn, uid));
    }

    private static String createUrl(int pn, int rn, String uid) {
        final ParamBuilder builder = new ParamBuilder();
        builder.add("pn", pn);
        builder.add("rn", rn);
        builder.add("uid", uid);
        return "http://www.service.example/question/userreplies" + builder.toQueryString();
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}
