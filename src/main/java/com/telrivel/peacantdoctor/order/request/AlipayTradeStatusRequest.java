package com.telrivel.peacantdoctor.order.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class AlipayTradeStatusRequest extends ApiRequest {
    public AlipayTradeStatusRequest() {
        super("http://api.example:8088/pay/getalitradestatus");
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public int getEncodeType() {
        return 1;
    }
}
