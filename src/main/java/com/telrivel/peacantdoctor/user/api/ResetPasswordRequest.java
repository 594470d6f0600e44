/*
 * Password reset request to user/submit/resetpwd; it does not override getMethod, so it uses
 * ApiRequest's default method.
 */
package com.telrivel.peacantdoctor.user.api;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * 重置密码的请求
 */

public class ResetPasswordRequest extends ApiRequest {

    public ResetPasswordRequest() {
        super("http://www.apphost.example/user/submit/resetpwd");
    }
}
