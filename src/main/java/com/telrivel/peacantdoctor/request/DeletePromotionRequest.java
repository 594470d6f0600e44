package com.telrivel.peacantdoctor.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class DeletePromotionRequest extends ApiRequest {
    public DeletePromotionRequest() {
        super("http://www.cropdoctor.example/shop/submit/deletepromotion");
    }

    @Override
    public int getMethod() {
        // Method code 1, matching the other shop submit requests.
        return 1;
    }
}
