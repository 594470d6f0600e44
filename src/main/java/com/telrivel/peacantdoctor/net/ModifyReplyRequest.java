/*
 * Describes a POST call to the fixed question/submit/modifyreply endpoint: the URL goes to
 * ApiRequest and getMethod returns POST.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class ModifyReplyRequest extends ApiRequest {
    public ModifyReplyRequest() {
        super("http://www.service.example/question/submit/modifyreply");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
