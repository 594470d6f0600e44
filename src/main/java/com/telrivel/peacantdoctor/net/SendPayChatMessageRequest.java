/*
 * Describes a POST call to the fixed payquestion/submit/sendchatmsg endpoint, with the URL passed
 * to ApiRequest and getMethod returning POST.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class SendPayChatMessageRequest extends ApiRequest {
    public SendPayChatMessageRequest() {
        super("http://www.service.example/payquestion/submit/sendchatmsg");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
