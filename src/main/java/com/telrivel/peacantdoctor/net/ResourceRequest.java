/*
 * Describes a POST call to the fixed res endpoint: the URL goes to ApiRequest and getMethod
 * returns POST.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class ResourceRequest extends ApiRequest {
    public ResourceRequest() {
        super("http://www.service.example/res");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
