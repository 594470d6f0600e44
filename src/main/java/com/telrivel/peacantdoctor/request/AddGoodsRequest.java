package com.telrivel.peacantdoctor.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class AddGoodsRequest extends ApiRequest {
    public AddGoodsRequest() {
        super("http://www.cropdoctor.example/shop/submit/addgoods");
    }

    @Override
    public int getMethod() {
        // Method code 1, matching the other shop submit requests.
        return 1;
    }
}
