/*
 * Describes a POST call to the customer order received endpoint, with the URL fixed at
 * construction and encode type 1.
 */
package com.telrivel.peacantdoctor.order.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class OrderReceivedRequest extends ApiRequest {
    public OrderReceivedRequest() {
        super("http://api.example:8088/customer/order/submit/received");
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
