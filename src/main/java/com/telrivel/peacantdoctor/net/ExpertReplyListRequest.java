/*
 * Builds a GET request for question/expertreply with pn, uid and rn in the query string, then
 * passes the URL to ApiRequest.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class ExpertReplyListRequest extends ApiRequest {
    public ExpertReplyListRequest(final int rn, final int pn, final int uid) {
        super(createUrl(rn, pn, uid));
    }

    /**
     * Static so it can run inside super(...); here pn is an int, and the constructor takes rn
     * first, so callers passing three ints must keep the order rn, pn, uid.
     */
    private static String createUrl(int rn, int pn, int uid) {
        final ParamBuilder builder = new ParamBuilder();
        builder.add("pn", pn);
        builder.add("uid", uid);
        builder.add("rn", rn);
        return "http://www.service.example/question/expertreply" + builder.toQueryString();
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}
