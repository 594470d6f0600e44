/*
 * Request for the POST call that reports the client's location to user/location/update; it adds no
 * parameters of its own.
 */
package com.telrivel.peacantdoctor.user.api;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * 客户端位置更新请求
 */

public class UpdateLocationRequest extends ApiRequest {

    public UpdateLocationRequest() {
        super("http://www.apphost.example/user/location/update");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
