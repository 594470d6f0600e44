/*
 * POST request whose endpoint depends on the constructor used: the no-argument form targets
 * user/expertinfo2, and the int form targets user/trends.
 */
package com.telrivel.peacantdoctor.user.api;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * 获取专家详情或用户动态的请求
 */

public class TrendsRequest extends ApiRequest {
    public TrendsRequest() {
        super("http://www.apphost.example/user/expertinfo2");
    }

    public TrendsRequest(int userId) {
        super("http://www.apphost.example/user/trends");
    }


    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
