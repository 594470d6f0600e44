package com.telrivel.peacantdoctor.shop.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class ScoreRequest extends ApiRequest {
    public ScoreRequest() {
        super("http://mall.example:8088/shopmall/score");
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
