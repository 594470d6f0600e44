/*
 * POST search request that adds the caller's search term as the "word" parameter right after the
 * base constructor sets the URL.
 */
package com.telrivel.peacantdoctor.search.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class SearchRequest extends ApiRequest {

    public SearchRequest(String word) {
        super("http://www.cropdoctor.example/search");
        addParam("word", word);
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

}
