/*
 * Describes a POST call to the fixed question/loc endpoint: the URL goes to ApiRequest and
 * getMethod returns POST.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class QuestionLocationRequest extends ApiRequest {
    public QuestionLocationRequest() {
        super("http://www.service.example/question/loc");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
