/*
 * Request for the POST call to the QQ account endpoint user/sns/qq; it adds no parameters of its
 * own.
 */
package com.telrivel.peacantdoctor.user.api;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * QQ账号请求
 */

public class QqBindRequest extends ApiRequest{

    public QqBindRequest(){
        super("http://www.apphost.example/user/sns/qq");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
