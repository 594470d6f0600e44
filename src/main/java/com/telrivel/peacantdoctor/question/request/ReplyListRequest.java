package com.telrivel.peacantdoctor.question.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class ReplyListRequest extends ApiRequest {
    public ReplyListRequest(int pn, int rn) {
        super(createUrl(pn, rn));
    }

    private static String createUrl(int pn, int rn) {
        final ParamBuilder builder = new ParamBuilder();
        builder.add("pn", pn);
        builder.add("rn", rn);
        return "http://www.service.example/question/myreplies" + builder.toQueryString();
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}
