/*
 * Describes a POST call to the fixed question/interested endpoint, with the URL passed to
 * ApiRequest and getMethod returning POST.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class InterestedQuestionsRequest extends ApiRequest {
    public InterestedQuestionsRequest() {
        super("http://www.service.example/question/interested");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
