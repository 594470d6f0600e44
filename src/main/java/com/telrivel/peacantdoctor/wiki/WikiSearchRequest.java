/*
 * Targets the wiki search endpoint and overrides getMethod so the request is sent as a POST.
 */
package com.telrivel.peacantdoctor.wiki;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class WikiSearchRequest extends ApiRequest {
    public WikiSearchRequest() {
        super("http://www.crop-clinic.example/wiki/search");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
