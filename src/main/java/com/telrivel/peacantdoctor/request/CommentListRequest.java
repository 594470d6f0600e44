/*
 * GET request for a paged comment list; offset, limit and sid go into the URL query at
 * construction rather than being added later.
 */
package com.telrivel.peacantdoctor.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class CommentListRequest extends ApiRequest {
    public CommentListRequest(int offset, int limit, int sid) {
        super("http://www.cropdoctor.example/shop/commentlist" + buildQuery(offset, limit, sid));
    }

    /**
     * Must be static because it runs inside the super(...) argument, before the instance exists;
     * pairs go in offset, sid, limit order, e.g. offset 20, limit 10, sid 5.
     */
    private static String buildQuery(int offset, int limit, int sid) {
        ParamBuilder builder = new ParamBuilder();
        builder.add("offset", Integer.valueOf(offset));
        builder.add("sid", Integer.valueOf(sid));
        builder.add("limit", Integer.valueOf(limit));
        return builder.toQueryString();
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}
