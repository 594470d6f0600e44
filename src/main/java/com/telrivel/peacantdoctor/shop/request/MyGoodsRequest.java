/*
 * MyGoodsRequest hands ApiRequest a fixed endpoint and overrides both hooks: the method is POST
 * and the encode type is 1.
 */
package com.telrivel.peacantdoctor.shop.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class MyGoodsRequest extends ApiRequest {
    public MyGoodsRequest() {
        super("http://mall.example:8088/shopmall/goods/mine");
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
