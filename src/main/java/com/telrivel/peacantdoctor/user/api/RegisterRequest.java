/*
 * Registration request to user/submit/reg; it does not override getMethod, so it uses ApiRequest's
 * default method.
 */
package com.telrivel.peacantdoctor.user.api;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * 注册请求
 */

public class RegisterRequest extends ApiRequest {

    public RegisterRequest() {
        super("http://www.apphost.example/user/submit/reg");
    }
}
