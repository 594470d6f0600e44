/*
 * Builds a GET request for the usertopic endpoint, appending to a fixed base URL a query of rn and
 * uid, plus pn in the three-argument form.
 */
package com.telrivel.peacantdoctor.community.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class UserTopicRequest extends ApiRequest {
    public UserTopicRequest(int rn, int uid) {
        super("http://www.app.example/quan/usertopic"
                + buildQuery(rn, uid));
    }

    /**
     * Arguments run rn, pn, uid, but pn is added last in the query.
     */
    public UserTopicRequest(int rn, int pn, int uid) {
        super("http://www.app.example/quan/usertopic" + buildQuery(rn, pn, uid));
    }

    /**
     * Adds uid before rn, the reverse of the three-argument builder, so the two queries order
     * their keys differently.
     */
    private static String buildQuery(int rn, int uid) {
        ParamBuilder pb = new ParamBuilder();
        pb.add("uid", uid);
        pb.add("rn", rn);
        return pb.toQueryString();
    }

    private static String buildQuery(int rn, int pn, int uid) {
        ParamBuilder pb = new ParamBuilder();
        pb.add("rn", rn);
        pb.add("uid", uid);
        pb.add("pn", pn);
        return pb.toQueryString();
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}
