/*
 * Describes a POST call to the fixed question/quanzi endpoint, with getMethod returning POST.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class QuanziRequest extends ApiRequest {
    public QuanziRequest() {
        super("http://www.service.example/question/quanzi");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
