/*
 * Builds a GET request for question/followquestion with rn and a long pn in the query string, then
 * passes the URL to ApiRequest.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class FollowQuestionListRequest extends ApiRequest {
    public FollowQuestionListRequest(final int rn, final long pn) {
        super(createUrl(rn, pn));
    }

    /**
     * Static so it can run inside the super(...) argument; the path and the builder's query string
     * are joined with no separator added here.
     */
    private static String createUrl(int rn, long pn) {
        final ParamBuilder builder = new ParamBuilder();
        builder.add("rn", rn);
        builder.add("pn", pn);
        return "http://www.service.example/question/followquestion" + builder.toQueryString();
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}
