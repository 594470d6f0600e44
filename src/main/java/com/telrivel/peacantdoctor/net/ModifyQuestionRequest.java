/*
 * Describes a POST call to the fixed question/submit/modify endpoint: the URL goes to ApiRequest
 * and getMethod returns POST.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class ModifyQuestionRequest extends ApiRequest {
    public ModifyQuestionRequest() {
        super("http://www.service.example/question/submit/modify");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
