/*
 * Request for the POST call that follows a user at friends/submit/follow; it adds no parameters of
 * its own.
 */
package com.telrivel.peacantdoctor.user.api;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * 关注用户
 */

public class FollowRequest extends ApiRequest {

    public FollowRequest() {
        super("http://www.apphost.example/friends/submit/follow");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
