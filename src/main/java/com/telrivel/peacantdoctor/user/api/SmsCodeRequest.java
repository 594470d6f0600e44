/*
 * POST request that asks the server to send a verification SMS; the phone number is encrypted with
 * EncryptUtils before being added as a parameter.
 */
package com.telrivel.peacantdoctor.user.api;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.utils.EncryptUtils;

/**
 * 获取短信验证码
 */

public class SmsCodeRequest extends ApiRequest {

    public SmsCodeRequest(String phone) {
        super("http://www.apphost.example/sms/code");
        addParam("phone", EncryptUtils.encrypt(phone));
        // The token is read from UserManager when the request is built; after logout it is the
        // empty string.
        addParam("token", UserManager.getInstance().getToken());
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
