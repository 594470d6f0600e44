/*
 * Builds a GET request for question/expertquestion with uid, rn and pn in the query string, then
 * passes the URL to ApiRequest.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class ExpertQuestionListRequest extends ApiRequest {
    public ExpertQuestionListRequest(final int rn, final long pn, final int uid) {
        super(createUrl(rn, pn, uid));
    }

    /**
     * The builder receives uid first, then rn, then pn, which differs from the constructor order
     * (rn, pn, uid); the two int arguments rn and uid can be swapped by a caller without any
     * compile error.
     */
    private static String createUrl(int rn, long pn, int uid) {
        final ParamBuilder builder = new ParamBuilder();
        builder.add("uid", uid);
        builder.add("rn", rn);
        builder.add("pn", pn);
        return "http://www.service.example/question/expertquestion" + builder.toQueryString();
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}
