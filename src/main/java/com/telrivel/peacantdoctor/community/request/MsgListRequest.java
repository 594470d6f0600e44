/*
 * Builds a GET request for the message list, appending to a fixed base URL a query of rn and, in
 * the two-argument form, pretime.
 */
package com.telrivel.peacantdoctor.community.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class MsgListRequest extends ApiRequest {
    public MsgListRequest(int rn) {
        super("http://www.app.example/quan/msg/list" + buildQuery(rn));
    }

    /**
     * Sends preTime under the key pretime after rn; the first constructor leaves the key out
     * entirely.
     */
    public MsgListRequest(int rn, long preTime) {
        super("http://www.app.example/quan/msg/list" + buildQuery(rn, preTime));
    }

    private static String buildQuery(int rn) {
        ParamBuilder pb = new ParamBuilder();
        pb.add("rn", rn);
        return pb.toQueryString();
    }

    private static String buildQuery(int rn, long preTime) {
        ParamBuilder pb = new ParamBuilder();
        pb.add("rn", rn);
        pb.add("pretime", preTime);
        return pb.toQueryString();
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}
