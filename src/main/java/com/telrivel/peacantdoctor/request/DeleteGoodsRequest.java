package com.telrivel.peacantdoctor.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class DeleteGoodsRequest extends ApiRequest {
    public DeleteGoodsRequest() {
        super("http://www.cropdoctor.example/shop/submit/deletegoods");
    }

    @Override
    public int getMethod() {
        // Method code 1, matching the other shop submit requests.
        return 1;
    }
}
