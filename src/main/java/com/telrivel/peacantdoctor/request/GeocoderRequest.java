package com.telrivel.peacantdoctor.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class GeocoderRequest extends ApiRequest {
    public GeocoderRequest() {
        super("http://www.cropdoctor.example/place/geocoder");
    }

    @Override
    public int getMethod() {
        // Method code 1; only CommentListRequest in this package differs.
        return 1;
    }
}
