/*
 * Describes a POST call to the fixed payquestion/eventstate endpoint: the URL goes to ApiRequest
 * and getMethod returns POST.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class EventStateRequest extends ApiRequest {
    public EventStateRequest() {
        super("http://www.service.example/payquestion/eventstate");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
