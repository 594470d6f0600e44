/*
 * Request for the POST call that unfollows a user at friends/submit/unfollow; it adds no
 * parameters of its own.
 */
package com.telrivel.peacantdoctor.user.api;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * 取消关注
 */

public class UnfollowRequest extends ApiRequest {

    public UnfollowRequest() {
        super("http://www.apphost.example/friends/submit/unfollow");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
