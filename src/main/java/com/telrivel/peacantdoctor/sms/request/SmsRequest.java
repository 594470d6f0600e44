package com.telrivel.peacantdoctor.sms.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * 删除一条已发送的短信 (id).
 */
public class SmsRequest extends ApiRequest {

    public SmsRequest() {
        super("http://www.apphost.example/sms/del");
    }
}
