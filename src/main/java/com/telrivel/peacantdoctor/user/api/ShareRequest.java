/*
 * Request for the POST call that records a share at help/submit/share; it adds no parameters of
 * its own.
 */
package com.telrivel.peacantdoctor.user.api;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 *  提交分享的请求
 */

public class ShareRequest extends ApiRequest {
    public ShareRequest() {
        super("http://www.apphost.example/help/submit/share");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
