package com.telrivel.peacantdoctor.eshop.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * One page of the user's gold changes.
 */
public class ShopListRequest2 extends ApiRequest {
    public ShopListRequest2(int pageNum, int pageSize) {
        super("http://mall.example:8088/shopmall/gold");
        addParam("pn", "" + pageNum);
        addParam("rn", "" + pageSize);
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
