/*
 * Request for the GET call that fetches expert details from user/expertinfo; it adds no parameters
 * of its own.
 */
package com.telrivel.peacantdoctor.user.api;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 *  获取专家详情请求
 */

public class ExpertInfoRequest extends ApiRequest {
    public ExpertInfoRequest() {
        super("http://www.apphost.example/user/expertinfo");
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}
