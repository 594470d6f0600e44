/*
 * Request for a fixed article-search endpoint; the URL is set in the constructor and getMethod
 * always answers Volley's POST.
 */
package com.telrivel.peacantdoctor.search.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class SearchArticleRequest extends ApiRequest {

    public SearchArticleRequest() {
        super("http://www.cropdoctor.example/search/article");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

}
