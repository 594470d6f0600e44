package com.telrivel.peacantdoctor.order.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * Targets the fortune withdraw2 endpoint with encode type 1, taking its HTTP method from
 * ApiRequest.
 */
public class FortuneWithdrawRequest extends ApiRequest {
    public FortuneWithdrawRequest() {
        super("http://api.example:8088/fortune/submit/withdraw2");
    }

    @Override
    public int getEncodeType() {
        return 1;
    }
}
