/*
 * Request for the POST call to the WeChat account endpoint user/sns/weixin; it adds no parameters
 * of its own.
 */
package com.telrivel.peacantdoctor.user.api;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * 微信账号请求
 */

public class WeixinBindRequest extends ApiRequest {

    public WeixinBindRequest(){
        super("http://www.apphost.example/user/sns/weixin");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
