/*
 * Describes a POST call to the fixed question/submit/adopt endpoint: the URL goes to ApiRequest
 * and getMethod returns POST.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class AdoptAnswerRequest extends ApiRequest {
    public AdoptAnswerRequest() {
        super("http://www.service.example/question/submit/adopt");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
