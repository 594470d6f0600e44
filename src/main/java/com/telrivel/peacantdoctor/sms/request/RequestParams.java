package com.telrivel.peacantdoctor.sms.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * 发送短信: receiver (JSON array of the receivers) and content.
 */
public class RequestParams extends ApiRequest {

    public RequestParams() {
        super("http://www.apphost.example/sms/send");
    }
}
