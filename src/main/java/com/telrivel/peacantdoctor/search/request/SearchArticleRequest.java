package com.telrivel.peacantdoctor.search.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class SearchArticleRequest extends ApiRequest {

    public SearchArticleRequest() {
        super("http://www.cropdoctor.example/search/article");
    }

    @Override
    public int getMethod() {
        // Method code 1 is shared by every request here except CommentListRequest, which uses 0.
        return 1;
    }

}
