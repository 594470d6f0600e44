package com.telrivel.peacantdoctor.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class Nearby4GoodsRequest extends ApiRequest {
    public Nearby4GoodsRequest() {
        super("http://www.cropdoctor.example/shop/nearby4goods");
    }

    @Override
    public int getMethod() {
        // Method code 1; only CommentListRequest in this package differs.
        return 1;
    }
}
