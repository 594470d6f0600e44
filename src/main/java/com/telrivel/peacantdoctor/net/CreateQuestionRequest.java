/*
 * Describes a POST call to the fixed question/submit/create endpoint: the URL goes to ApiRequest
 * and getMethod returns POST.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class CreateQuestionRequest extends ApiRequest {
    public CreateQuestionRequest() {
        super("http://www.service.example/question/submit/create");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
