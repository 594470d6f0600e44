/*
 * Request for a fixed search-query endpoint, built with a constant URL and always using Volley's
 * POST method.
 */
package com.telrivel.peacantdoctor.search.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class SearchQueryRequest extends ApiRequest {

    public SearchQueryRequest() {
        super("http://www.cropdoctor.example/search/q");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

}
