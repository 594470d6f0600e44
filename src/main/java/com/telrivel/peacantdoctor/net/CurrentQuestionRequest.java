/*
 * Describes a POST call to the fixed payquestion/curquestion endpoint, with the URL passed to
 * ApiRequest and getMethod returning POST.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class CurrentQuestionRequest extends ApiRequest {
    public CurrentQuestionRequest() {
        super("http://www.service.example/payquestion/curquestion");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
