package com.telrivel.peacantdoctor.community.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * Sends only rn; it is sent by POST, unlike LatestRequest and MsgListRequest.
 */
public class TopicRequest extends ApiRequest {
    public TopicRequest(int rn) {
        super("http://www.app.example/quan/topic" + buildQuery(rn));
    }

    private static String buildQuery(int rn) {
        ParamBuilder pb = new ParamBuilder();
        pb.add("rn", rn);
        return pb.toQueryString();
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
