/*
 * Request for the GET call to user/info; UserManager.fetchUserInfo sends it and writes the body on
 * success.
 */
package com.telrivel.peacantdoctor.user.api;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * 用户信息请求
 */

public class UserInfoRequest extends ApiRequest {

    public UserInfoRequest() {
        super("http://www.apphost.example/user/info");
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}
