package com.telrivel.peacantdoctor.shop.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class AddAddressRequest extends ApiRequest {
    public AddAddressRequest(){
        super("http://mall.example:8088/shopmall/submit/addinfo");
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
