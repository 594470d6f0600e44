/*
 * Describes a POST call to the fixed question/pushresult endpoint: the URL goes to ApiRequest and
 * getMethod returns POST.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class PushResultRequest extends ApiRequest {
    public PushResultRequest() {
        super("http://www.service.example/question/pushresult");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
