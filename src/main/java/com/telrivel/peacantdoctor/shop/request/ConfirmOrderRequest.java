/*
 * ConfirmOrderRequest points ApiRequest at one fixed endpoint, with POST as the method and 1 as
 * its encode type.
 */
package com.telrivel.peacantdoctor.shop.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class ConfirmOrderRequest extends ApiRequest {
    public ConfirmOrderRequest() {
        super("http://mall.example:8088/shopmall/submit/confirm");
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
