package com.telrivel.peacantdoctor.community.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * The query holds rn, then pn; it is sent by POST, not GET as LatestRequest is.
 */
public class CommentListRequest extends ApiRequest {
    public CommentListRequest(int rn, long pn) {
        super("http://www.app.example/quan/comments" + buildQuery(rn, pn));
    }

    private static String buildQuery(int rn, long pn) {
        ParamBuilder pb = new ParamBuilder();
        pb.add("rn", rn);
        pb.add("pn", pn);
        return pb.toQueryString();
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
