/*
 * Builds a GET request for question/replies with qid, rn, prereplytime and pn in the query string,
 * then passes the URL to ApiRequest.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class QuestionRepliesRequest extends ApiRequest {
    public QuestionRepliesRequest(final int qid, final int rn, final int pn, final long prereplytime) {
        super(createUrl(qid, rn, pn, prereplytime));
    }

    /**
     * The builder receives prereplytime before pn, unlike the constructor order (qid, rn, pn,
     * prereplytime); prereplytime is the only long, while the three ints can be swapped by a
     * caller without a compile error.
     */
    private static String createUrl(int qid, int rn, int pn, long prereplytime) {
        final ParamBuilder builder = new ParamBuilder();
        builder.add("qid", qid);
        builder.add("rn", rn);
        builder.add("prereplytime", prereplytime);
        builder.add("pn", pn);
        return "http://www.service.example/question/replies" + builder.toQueryString();
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}
