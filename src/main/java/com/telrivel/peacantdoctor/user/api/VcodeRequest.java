/*
 * Request for the POST call that submits verification data to user/submit/vcode; it adds no
 * parameters of its own.
 */
package com.telrivel.peacantdoctor.user.api;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * 提交校验信息的请求
 */

public class VcodeRequest extends ApiRequest {

    public VcodeRequest() {
        super("http://www.apphost.example/user/submit/vcode");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
