/*
 * FeedbackRequest fixes ApiRequest to one feedback endpoint and overrides getMethod so the call is
 * sent as a POST.
 */
package com.telrivel.peacantdoctor.feedback.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class FeedbackRequest extends ApiRequest {
    public FeedbackRequest() {
        super("http://www.site.example/user/feedback");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
