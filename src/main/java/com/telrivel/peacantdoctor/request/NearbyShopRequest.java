package com.telrivel.peacantdoctor.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class NearbyShopRequest extends ApiRequest {
    public NearbyShopRequest() {
        super("http://www.cropdoctor.example/shop/nearby");
    }

    @Override
    public int getMethod() {
        // Method code 1; only CommentListRequest in this package differs.
        return 1;
    }
}
