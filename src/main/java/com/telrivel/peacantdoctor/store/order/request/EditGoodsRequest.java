/*
 * POST request to a fixed goods-edit endpoint on a separate host and port, with getEncodeType
 * overridden to return 1.
 */
package com.telrivel.peacantdoctor.store.order.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class EditGoodsRequest extends ApiRequest {

    public EditGoodsRequest() {
        super("http://td.cropdoctor.example:8088/shop/goods/submit/edit2");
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
