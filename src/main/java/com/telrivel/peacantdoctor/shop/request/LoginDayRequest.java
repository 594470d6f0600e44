package com.telrivel.peacantdoctor.shop.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class LoginDayRequest extends ApiRequest {

    public LoginDayRequest() {
        super("http://mall.example:8088/shopmall/loginday");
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
