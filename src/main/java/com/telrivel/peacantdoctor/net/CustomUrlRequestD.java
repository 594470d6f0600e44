package com.telrivel.peacantdoctor.net;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class CustomUrlRequestD extends ApiRequest {
    public CustomUrlRequestD(String url) {
        super(url);
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
