/*
 * Builds a GET request for question/followreply with pn and rn in the query string, then passes
 * the URL to ApiRequest.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class FollowReplyListRequest extends ApiRequest {
    public FollowReplyListRequest(final int pn, final int rn) {
        super(createUrl(pn, rn));
    }

    /**
     * The constructor takes pn before rn; both are ints, so swapped arguments compile silently and
     * change the request.
     */
    private static String createUrl(int pn, int rn) {
        final ParamBuilder builder = new ParamBuilder();
        builder.add("pn", pn);
        builder.add("rn", rn);
        return "http://www.service.example/question/followreply" + builder.toQueryString();
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}
