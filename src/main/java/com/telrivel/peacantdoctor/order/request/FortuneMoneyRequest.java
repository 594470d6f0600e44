/*
 * Describes a POST call to the fortune money endpoint, with the URL fixed in the constructor and
 * encode type 1.
 */
package com.telrivel.peacantdoctor.order.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class FortuneMoneyRequest extends ApiRequest {
    public FortuneMoneyRequest() {
        super("http://api.example:8088/fortune/money");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public int getEncodeType() {
        return 1;
    }
}
