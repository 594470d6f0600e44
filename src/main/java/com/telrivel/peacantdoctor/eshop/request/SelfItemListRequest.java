package com.telrivel.peacantdoctor.eshop.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * One page of the items the user owns.
 */
public class SelfItemListRequest extends ApiRequest {
    public SelfItemListRequest(int pageNum, int pageSize) {
        super("http://mall.example:8088/shopmall/items");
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
