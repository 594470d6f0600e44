/*
 * Request for SMS-code login at user/submit/smscodelogin; it does not override getMethod, so it
 * uses ApiRequest's default method.
 */
package com.telrivel.peacantdoctor.user.api;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * 短信验证码登录请求
 */

public class SmsCodeLoginRequest extends ApiRequest {

    public SmsCodeLoginRequest() {
        super("http://www.apphost.example/user/submit/smscodelogin");
    }
}
