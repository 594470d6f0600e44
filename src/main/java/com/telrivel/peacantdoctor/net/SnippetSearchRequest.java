/*
 * Describes a POST call to the fixed snippet/search endpoint: the URL goes to ApiRequest and
 * getMethod returns POST.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class SnippetSearchRequest extends ApiRequest {
    public SnippetSearchRequest() {
        super("http://www.service.example/snippet/search");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
