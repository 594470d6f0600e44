/*
 * Describes a POST call to the fixed question/comments endpoint: the URL goes to ApiRequest and
 * getMethod returns POST.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class QuestionCommentsRequest extends ApiRequest {
    public QuestionCommentsRequest() {
        super("http://www.service.example/question/comments");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
