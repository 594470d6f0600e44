/*
 * LuckDrawRequest targets one fixed endpoint through ApiRequest and posts with encode type 1 from
 * getEncodeType.
 */
package com.telrivel.peacantdoctor.shop.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class LuckDrawRequest extends ApiRequest {
    public LuckDrawRequest() {
        super("http://mall.example:8088/shopmall/submit/luckdraw");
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
