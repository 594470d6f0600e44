/*
 * Describes a POST call to the fixed question/submit/rewardreply endpoint: the URL goes to
 * ApiRequest and getMethod returns POST.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class RewardReplyRequest extends ApiRequest {
    public RewardReplyRequest() {
        super("http://www.service.example/question/submit/rewardreply");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
