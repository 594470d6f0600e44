package com.telrivel.peacantdoctor.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class CreateShopRequest extends ApiRequest {
    public CreateShopRequest() {
        super("http://www.cropdoctor.example/shop/submit/create");
    }

    @Override
    public int getMethod() {
        // Method code 1, matching the other shop submit requests.
        return 1;
    }
}
