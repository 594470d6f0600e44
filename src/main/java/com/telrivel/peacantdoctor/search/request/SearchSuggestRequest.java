package com.telrivel.peacantdoctor.search.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class SearchSuggestRequest extends ApiRequest {

    public SearchSuggestRequest() {
        super("http://www.cropdoctor.example/search/wordsug");
    }

    @Override
    public int getMethod() {
        // Same method code 1 as the other search requests.
        return 1;
    }

}
