/*
 * Describes a POST call to the fixed question/submit/diszan endpoint, with the URL passed to
 * ApiRequest and getMethod returning POST.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class QuestionDislikeRequest extends ApiRequest {
    public QuestionDislikeRequest() {
        super("http://www.service.example/question/submit/diszan");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
