package com.telrivel.peacantdoctor.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class AddPromotionRequest extends ApiRequest {
    public AddPromotionRequest() {
        super("http://www.cropdoctor.example/shop/submit/addpromotion");
    }

    @Override
    public int getMethod() {
        // Method code 1, matching the other shop submit requests.
        return 1;
    }
}
