package com.telrivel.peacantdoctor.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class ShopInfoRequest extends ApiRequest {
    public ShopInfoRequest() {
        super("http://www.cropdoctor.example/shop/info");
    }

    @Override
    public int getMethod() {
        // Method code 1; only CommentListRequest in this package differs.
        return 1;
    }
}
