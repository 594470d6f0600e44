package com.telrivel.peacantdoctor.user.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * 签到详情
 */
public class SignDetailRequest extends ApiRequest {

    public SignDetailRequest() {
        super("http://www.apphost.example/user/sign/detail");
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}
