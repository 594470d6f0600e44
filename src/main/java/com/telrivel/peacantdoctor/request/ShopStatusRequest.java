package com.telrivel.peacantdoctor.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class ShopStatusRequest extends ApiRequest {
    public ShopStatusRequest() {
        super("http://www.cropdoctor.example/shop/status");
    }

    @Override
    public int getMethod() {
        // Method code 1; only CommentListRequest in this package differs.
        return 1;
    }
}
