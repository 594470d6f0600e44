package com.telrivel.peacantdoctor.eshop.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * How many items the user owns, for the badge of the mall page.
 */
public class MyItemsRequest extends ApiRequest {
    public MyItemsRequest() {
        super("http://mall.example:8088/shopmall/items/count");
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
