/*
 * Describes a POST call to the fixed payquestion/submit/create endpoint, with the URL passed to
 * ApiRequest and getMethod returning POST.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class PayQuestionCreateRequest extends ApiRequest {
    public PayQuestionCreateRequest() {
        super("http://www.service.example/payquestion/submit/create");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
