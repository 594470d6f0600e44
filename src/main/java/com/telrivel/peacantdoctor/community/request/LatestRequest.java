/*
 * Builds a GET request for the latest feed: a fixed base URL plus the query ParamBuilder makes
 * from rn and, for later pages, precreatetime.
 */
package com.telrivel.peacantdoctor.community.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class LatestRequest extends ApiRequest {
    public LatestRequest(int rn) {
        super("http://www.app.example/quan/latest" + buildQuery(rn));
    }

    /**
     * Paging form: sends the time as precreatetime after rn; the one-argument form omits that key.
     */
    public LatestRequest(int rn, long preCreateTime) {
        super("http://www.app.example/quan/latest" + buildQuery(rn, preCreateTime));
    }

    private static String buildQuery(int rn) {
        ParamBuilder pb = new ParamBuilder();
        pb.add("rn", rn);
        return pb.toQueryString();
    }

    private static String buildQuery(int rn, long pretime) {
        ParamBuilder pb = new ParamBuilder();
        pb.add("rn", rn);
        pb.add("precreatetime", pretime);
        return pb.toQueryString();
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}
