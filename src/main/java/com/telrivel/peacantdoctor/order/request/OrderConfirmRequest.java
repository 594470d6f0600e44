/*
 * Describes a POST call to the customer order confirm endpoint, with the URL fixed at construction
 * and encode type 1.
 */
package com.telrivel.peacantdoctor.order.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class OrderConfirmRequest extends ApiRequest {
    public OrderConfirmRequest() {
        super("http://api.example:8088/customer/order/submit/confirm");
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
