/*
 * Describes a POST call to the fixed question/submit/zan endpoint: the URL goes to ApiRequest and
 * getMethod returns POST.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class QuestionLikeRequest extends ApiRequest {
    public QuestionLikeRequest() {
        super("http://www.service.example/question/submit/zan");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
