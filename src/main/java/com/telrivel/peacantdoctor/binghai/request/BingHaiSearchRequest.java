package com.telrivel.peacantdoctor.binghai.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class BingHaiSearchRequest extends ApiRequest {

    public BingHaiSearchRequest() {
        super("http://www.crop-help.example/binghai/search");
    }
}
