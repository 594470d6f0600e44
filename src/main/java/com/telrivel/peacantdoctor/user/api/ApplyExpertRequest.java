/*
 * Request for the POST call that submits an expert application to user/submit/applyexpert; it adds
 * no parameters of its own.
 */
package com.telrivel.peacantdoctor.user.api;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 *  申请专家
 */

public class ApplyExpertRequest extends ApiRequest {
    public ApplyExpertRequest() {
        super("http://www.apphost.example/user/submit/applyexpert");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
