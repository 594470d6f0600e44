package com.telrivel.peacantdoctor.question.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class RelatedQuestionsRequest extends ApiRequest {
    public RelatedQuestionsRequest(int qid, int rn, int beforeId) {
        super(createUrl(qid, rn, beforeId));
    }

    private static String createUrl(int qid, int rn, int beforeId) {
        final ParamBuilder builder = new ParamBuilder();
        builder.add("qid", qid);
        builder.add("rn", rn);
        builder.add("beforeid", beforeId);
        return "http://www.service.example/question/related" + builder.toQueryString();
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}
