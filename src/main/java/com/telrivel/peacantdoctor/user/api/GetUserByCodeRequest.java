/*
 * Request for the POST call that looks up a user by code at user/getbycode; it adds no parameters
 * of its own.
 */
package com.telrivel.peacantdoctor.user.api;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * 根据code获取用户的请求
 */

public class GetUserByCodeRequest extends ApiRequest {

    public GetUserByCodeRequest() {
        super("http://www.apphost.example/user/getbycode");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
