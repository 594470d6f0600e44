/*
 * Describes a POST call to the fixed question/del endpoint: the URL goes to ApiRequest and
 * getMethod returns POST.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class DeleteQuestionRequest extends ApiRequest {
    public DeleteQuestionRequest() {
        super("http://www.service.example/question/del");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
