/*
 * Request for the POST call that submits user details to user/submit/fillinfo; it adds no
 * parameters of its own.
 */
package com.telrivel.peacantdoctor.user.api;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 *  填写用户信息
 */

public class FillInfoRequest extends ApiRequest {
    public FillInfoRequest() {
        super("http://www.apphost.example/user/submit/fillinfo");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
