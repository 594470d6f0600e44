/*
 * Request for a fixed user-search endpoint, handing its constant URL to ApiRequest and always
 * reporting POST.
 */
package com.telrivel.peacantdoctor.search.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class SearchUserRequest extends ApiRequest {

    public SearchUserRequest() {
        super("http://www.cropdoctor.example/search/user");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

}
