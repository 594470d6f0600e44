/*
 * Describes a POST call to the market main2 endpoint; the constructor fixes the URL and encode
 * type is 1.
 */
package com.telrivel.peacantdoctor.order.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class MarketMainRequest extends ApiRequest {
    public MarketMainRequest() {
        super("http://api.example:8088/market/main2");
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
