/*
 * Describes a POST call to the fixed question/visited endpoint: the URL goes to ApiRequest and
 * getMethod returns POST.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class VisitedQuestionsRequest extends ApiRequest {
    public VisitedQuestionsRequest() {
        super("http://www.service.example/question/visited");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
