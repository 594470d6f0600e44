package com.telrivel.peacantdoctor.binghai.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class BingHaiIndexRequest extends ApiRequest {

    public BingHaiIndexRequest() {
        super("http://www.crop-help.example/binghai/index");
    }
}
