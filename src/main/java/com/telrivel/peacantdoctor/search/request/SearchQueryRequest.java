package com.telrivel.peacantdoctor.search.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class SearchQueryRequest extends ApiRequest {

    public SearchQueryRequest() {
        super("http://www.cropdoctor.example/search/q");
    }

    @Override
    public int getMethod() {
        // Same method code 1 as the other search requests.
        return 1;
    }

}
