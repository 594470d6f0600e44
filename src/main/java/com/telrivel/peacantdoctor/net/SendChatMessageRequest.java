/*
 * Describes a POST call to the fixed question/submit/sendchatmsg endpoint, with the URL passed to
 * ApiRequest and getMethod returning POST.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class SendChatMessageRequest extends ApiRequest {
    public SendChatMessageRequest() {
        super("http://www.service.example/question/submit/sendchatmsg");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
