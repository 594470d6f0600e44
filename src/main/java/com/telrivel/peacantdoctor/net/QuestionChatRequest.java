/*
 * Builds a GET request for question/chatn with qid, ruid, rn and pn in the query string, then
 * passes the URL to ApiRequest.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class QuestionChatRequest extends ApiRequest {
    public QuestionChatRequest(final int qid, final int ruid, final int rn, final int pn) {
        super(createUrl(qid, ruid, rn, pn));
    }

    /**
     * Static so it can run inside super(...); all four arguments are ints, so the constructor
     * order qid, ruid, rn, pn must be kept exactly, because a swap compiles silently.
     */
    private static String createUrl(int qid, int ruid, int rn, int pn) {
        final ParamBuilder builder = new ParamBuilder();
        builder.add("qid", qid);
        builder.add("ruid", ruid);
        builder.add("rn", rn);
        builder.add("pn", pn);
        return "http://www.service.example/question/chatn" + builder.toQueryString();
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}
