/*
 * Builds a GET request for question/userhotreply with pn, rn and uid in the query string, then
 * passes the URL to ApiRequest.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class UserHotReplyListRequest extends ApiRequest {
    public UserHotReplyListRequest(final int pn, final int rn, final int uid) {
        super(createUrl(pn, rn, uid));
    }

    /**
     * Static so it can run inside super(...); all three arguments are ints, so the order pn, rn,
     * uid must be kept at call sites.
     */
    private static String createUrl(int pn, int rn, int uid) {
        final ParamBuilder builder = new ParamBuilder();
        builder.add("pn", pn);
        builder.add("rn", rn);
        builder.add("uid", uid);
        return "http://www.service.example/question/userhotreply" + builder.toQueryString();
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}
