/*
 * Request for the POST call that fetches popular users from user/popular; it adds no parameters of
 * its own.
 */
package com.telrivel.peacantdoctor.user.api;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * 获取热门用户
 */

public class PopularUsersRequest extends ApiRequest{
    public PopularUsersRequest(){
        super("http://www.apphost.example/user/popular");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
