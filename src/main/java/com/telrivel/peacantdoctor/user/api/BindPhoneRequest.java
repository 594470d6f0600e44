/*
 * Request for the POST call that binds a phone number at user/sns/bindphone; it adds no parameters
 * of its own.
 */
package com.telrivel.peacantdoctor.user.api;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * 绑定手机号
 */
public class BindPhoneRequest extends ApiRequest {
    public BindPhoneRequest() {
        super("http://www.apphost.example/user/sns/bindphone");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
