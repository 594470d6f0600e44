/*
 * Describes a POST call to the fixed snippet/submit/del endpoint: the URL goes to ApiRequest and
 * getMethod returns POST.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class DeleteSnippetRequest extends ApiRequest {
    public DeleteSnippetRequest() {
        super("http://www.service.example/snippet/submit/del");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
