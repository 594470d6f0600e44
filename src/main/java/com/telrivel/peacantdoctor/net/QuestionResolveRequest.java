/*
 * Describes a POST call to the fixed question/submit/resolve endpoint, with the URL passed to
 * ApiRequest and getMethod returning POST.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class QuestionResolveRequest extends ApiRequest {
    public QuestionResolveRequest() {
        super("http://www.service.example/question/submit/resolve");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
