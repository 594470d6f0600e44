/*
 * Request for a fixed word-suggestion endpoint; the URL is constant and getMethod always returns
 * Volley's POST constant.
 */
package com.telrivel.peacantdoctor.search.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class SearchSuggestRequest extends ApiRequest {

    public SearchSuggestRequest() {
        super("http://www.cropdoctor.example/search/wordsug");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

}
