/*
 * Request for the POST call that checks a phone number at user/check/phone; it adds no parameters
 * of its own.
 */
package com.telrivel.peacantdoctor.user.api;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * 检查手机号码
 */

public class CheckPhoneRequest extends ApiRequest {

    public CheckPhoneRequest() {
        super("http://www.apphost.example/user/check/phone");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
