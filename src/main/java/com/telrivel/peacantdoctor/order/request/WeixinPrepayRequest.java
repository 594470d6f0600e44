/*
 * Describes a POST call to the server's WeChat prepay endpoint, with the URL fixed at construction
 * and encode type 1.
 */
package com.telrivel.peacantdoctor.order.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class WeixinPrepayRequest extends ApiRequest {
    public WeixinPrepayRequest() {
        super("http://api.example:8088/pay/submit/getweixinprepay");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public int getEncodeType() {
        return 1;
    }
}
