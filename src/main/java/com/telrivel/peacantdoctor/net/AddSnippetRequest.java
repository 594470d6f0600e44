/*
 * Describes a POST call to the fixed snippet/submit/add endpoint: the URL goes to ApiRequest and
 * getMethod returns POST.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class AddSnippetRequest extends ApiRequest {
    public AddSnippetRequest() {
        super("http://www.service.example/snippet/submit/add");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
