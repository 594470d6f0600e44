/*
 * Request for a fixed comment-submission endpoint; the URL is set once in the constructor and
 * getMethod always answers POST.
 */
package com.telrivel.peacantdoctor.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class AddCommentRequest extends ApiRequest {
    public AddCommentRequest() {
        super("http://www.cropdoctor.example/shop/submit/addcomment");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
