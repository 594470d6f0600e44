package com.telrivel.peacantdoctor.eshop.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * One page of the mall's items.
 */
public class ShopListRequest extends ApiRequest {
    public ShopListRequest(int pageNum, int pageSize) {
        super("http://mall.example:8088/shopmall/list");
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
