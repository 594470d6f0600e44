/*
 * Request for the GET call that fetches a paged fan list; page size, page number and user id are
 * placed in the URL query string rather than in the body.
 */
package com.telrivel.peacantdoctor.user.api;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * 获取粉丝列表
 */

public class FansListRequest extends ApiRequest {
    public FansListRequest(int pageSize, int pageNum, int userId) {
        super("http://www.apphost.example/friends/fans" + buildQuery(pageSize, pageNum, userId));
    }

    /**
     * Adds rn (page size), pn (page number) and uid (user) in that order; the result is appended
     * directly after the path, so ParamBuilder's output format shapes the URL.
     */
    private static String buildQuery(int pageSize, int pageNum, int userId) {
        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.add("rn", pageSize);
        paramBuilder.add("pn", pageNum);
        paramBuilder.add("uid", userId);
        return paramBuilder.toQueryString();
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}
