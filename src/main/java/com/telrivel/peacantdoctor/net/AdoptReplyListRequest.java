/*
 * Builds a GET request for question/adoptreply whose query string carries pn, rn and uid, then
 * hands the finished URL to ApiRequest.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class AdoptReplyListRequest extends ApiRequest {
    public AdoptReplyListRequest(final long pn, final int rn, final int uid) {
        super(createUrl(pn, rn, uid));
    }

    /**
     * Static so it can run inside the super(...) argument, where no instance exists yet; the
     * builder's query string is appended directly after the path.
     */
    private static String createUrl(long pn, int rn, int uid) {
        final ParamBuilder builder = new ParamBuilder();
        builder.add("pn", pn);
        builder.add("rn", rn);
        builder.add("uid", uid);
        return "http://www.service.example/question/adoptreply" + builder.toQueryString();
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}
