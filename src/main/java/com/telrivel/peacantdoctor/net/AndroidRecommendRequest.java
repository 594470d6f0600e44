/*
 * Describes a POST call to the fixed question/androidrecmd2 endpoint, with the URL passed to
 * ApiRequest and getMethod returning POST.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class AndroidRecommendRequest extends ApiRequest {
    public AndroidRecommendRequest() {
        super("http://www.service.example/question/androidrecmd2");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
