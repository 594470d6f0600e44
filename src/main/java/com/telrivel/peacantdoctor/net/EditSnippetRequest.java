/*
 * Describes a POST call to the fixed snippet/submit/edit endpoint: the URL goes to ApiRequest and
 * getMethod returns POST.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class EditSnippetRequest extends ApiRequest {
    public EditSnippetRequest() {
        super("http://www.service.example/snippet/submit/edit");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
