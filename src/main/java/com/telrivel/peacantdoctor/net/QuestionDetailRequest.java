/*
 * Builds a GET request for question/detail3 with qid and rn in the query string, then passes the
 * URL to ApiRequest.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class QuestionDetailRequest extends ApiRequest {
    public QuestionDetailRequest(final int qid, final int rn) {
        super(createUrl(qid, rn));
    }

    /**
     * Static so it can run inside the super(...) argument; both values are ints, so qid must come
     * before rn at call sites.
     */
    private static String createUrl(int qid, int rn) {
        final ParamBuilder builder = new ParamBuilder();
        builder.add("qid", qid);
        builder.add("rn", rn);
        return "http://www.service.example/question/detail3" + builder.toQueryString();
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}
