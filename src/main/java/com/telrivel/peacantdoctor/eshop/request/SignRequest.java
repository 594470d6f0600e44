package com.telrivel.peacantdoctor.eshop.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.eshop.model.AddShopModel;

/**
 * Exchanges make-up sign cards: the card item and how many.
 */
public class SignRequest extends ApiRequest {
    public SignRequest(AddShopModel model) {
        super("http://mall.example:8088/shopmall/submit/signcard");
        addParam("oid", "" + model.oid);
        addParam("num", "" + model.num);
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
