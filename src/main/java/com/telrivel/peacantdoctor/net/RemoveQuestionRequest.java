/*
 * Describes a POST call to the fixed question/submit/delq endpoint: the URL goes to ApiRequest and
 * getMethod returns POST.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class RemoveQuestionRequest extends ApiRequest {
    public RemoveQuestionRequest() {
        super("http://www.service.example/question/submit/delq");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
