package com.telrivel.peacantdoctor.binghai.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class BingHaiListRequest extends ApiRequest {

    public BingHaiListRequest() {
        super("http://www.crop-help.example/binghai/list");
    }
}
