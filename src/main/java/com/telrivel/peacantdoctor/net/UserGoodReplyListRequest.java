/*
 * Builds a GET request for question/usergood with pn, gt, uid and rn in the query string, then
 * passes the URL to ApiRequest.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class UserGoodReplyListRequest extends ApiRequest {
    public UserGoodReplyListRequest(final int rn, final long pn, final int gt, final int uid) {
        super(createUrl(rn, pn, gt, uid));
    }

    /**
     * The builder receives pn, gt, uid, rn, while the constructor takes rn, pn, gt, uid; only pn
     * is a long, so the three int arguments can be swapped without a compile error.
     */
    private static String createUrl(int rn, long pn, int gt, int uid) {
        final ParamBuilder builder = new ParamBuilder();
        builder.add("pn", pn);
        builder.add("gt", gt);
        builder.add("uid", uid);
        builder.add("rn", rn);
        return "http://www.service.example/question/usergood" + builder.toQueryString();
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}
