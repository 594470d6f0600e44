package com.telrivel.peacantdoctor.wiki;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class WikiSearchRequest extends ApiRequest {
    public WikiSearchRequest() {
        super("http://www.crop-clinic.example/wiki/search");
    }

    @Override
    public int getMethod() {
        // 1 is the value of Volley's Request.Method.POST.
        return 1;
    }
}
