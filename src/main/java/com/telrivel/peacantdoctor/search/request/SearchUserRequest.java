package com.telrivel.peacantdoctor.search.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class SearchUserRequest extends ApiRequest {

    public SearchUserRequest() {
        super("http://www.cropdoctor.example/search/user");
    }

    @Override
    public int getMethod() {
        // Same method code 1 as the other search requests.
        return 1;
    }

}
