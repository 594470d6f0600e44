/*
 * Request for the POST call that updates the user's details at user/submit/updateinfo; it adds no
 * parameters of its own.
 */
package com.telrivel.peacantdoctor.user.api;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 *  更新用户信息
 */

public class UpdateInfoRequest extends ApiRequest {
    public UpdateInfoRequest() {
        super("http://www.apphost.example/user/submit/updateinfo");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
