/*
 * Request for a fixed suggestion endpoint under the nongzi path; the URL is constant and the
 * method is always POST.
 */
package com.telrivel.peacantdoctor.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class NongziSugRequest extends ApiRequest {
    public NongziSugRequest() {
        super("http://www.cropdoctor.example/nongzi/sug");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
