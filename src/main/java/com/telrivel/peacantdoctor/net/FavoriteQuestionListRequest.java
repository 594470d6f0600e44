/*
 * Builds a GET request for user/qfavo with rn and pn in the query string, then passes the URL to
 * ApiRequest.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class FavoriteQuestionListRequest extends ApiRequest {
    public FavoriteQuestionListRequest(final int rn, final int pn) {
        super(createUrl(rn, pn));
    }

    /**
     * The constructor takes rn before pn; both are ints, so swapping them at a call site still
     * compiles but sends the wrong values.
     */
    private static String createUrl(int rn, int pn) {
        final ParamBuilder builder = new ParamBuilder();
        builder.add("rn", rn);
        builder.add("pn", pn);
        return "http://www.service.example/user/qfavo" + builder.toQueryString();
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}
