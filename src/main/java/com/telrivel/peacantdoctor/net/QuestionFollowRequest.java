/*
 * Builds a request to question/submit/follow with qid and type in the query string; with no
 * getMethod override, the HTTP method is whatever ApiRequest provides.
 */
package com.telrivel.peacantdoctor.net;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class QuestionFollowRequest extends ApiRequest {
    public QuestionFollowRequest(final int qid, final int type) {
        super(createUrl(qid, type));
    }

    private static String createUrl(int qid, int type) {
        final ParamBuilder builder = new ParamBuilder();
        builder.add("qid", qid);
        builder.add("type", type);
        return "http://www.service.example/question/submit/follow" + builder.toQueryString();
    }
}
