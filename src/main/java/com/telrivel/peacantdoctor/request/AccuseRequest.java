package com.telrivel.peacantdoctor.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class AccuseRequest extends ApiRequest {
    public AccuseRequest() {
        super("http://www.cropdoctor.example/shop/submit/accuse");
    }

    @Override
    public int getMethod() {
        // Method code 1, matching the other shop submit requests.
        return 1;
    }
}
