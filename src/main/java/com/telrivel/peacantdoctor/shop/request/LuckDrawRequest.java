package com.telrivel.peacantdoctor.shop.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class LuckDrawRequest extends ApiRequest {
    public LuckDrawRequest() {
        super("http://mall.example:8088/shopmall/submit/luckdraw");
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
