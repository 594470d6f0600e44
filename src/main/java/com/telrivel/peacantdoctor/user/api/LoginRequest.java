/*
 * Login request to user/submit/login; it does not override getMethod, so it uses ApiRequest's
 * default method.
 */
package com.telrivel.peacantdoctor.user.api;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * 登录请求
 */

public class LoginRequest extends ApiRequest {

    public LoginRequest() {
        super("http://www.apphost.example/user/submit/login");
    }
}
