/*
 * Describes a POST call to the fixed question/submit/delfavo endpoint, with the URL passed to
 * ApiRequest and getMethod returning POST.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class DeleteFavoriteRequest extends ApiRequest {
    public DeleteFavoriteRequest() {
        super("http://www.service.example/question/submit/delfavo");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
