/*
 * Describes a POST call to the fixed question/rewardreplyusers endpoint, with the URL passed to
 * ApiRequest and getMethod returning POST.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class RewardReplyUsersRequest extends ApiRequest {
    public RewardReplyUsersRequest() {
        super("http://www.service.example/question/rewardreplyusers");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
