package com.telrivel.peacantdoctor.eshop.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.eshop.model.AddShopModel;

/**
 * Sends the delivery details of an owned item: the phone, and for mailed items the receiver and address.
 */
public class PhoneShopRequest extends ApiRequest {
    public PhoneShopRequest(AddShopModel model) {
        super("http://mall.example:8088/shopmall/submit/delivery");
        addParam("oid", "" + model.oid);
        addParam("type", "" + model.type);
        addParam("num", "" + model.num);
        addParam("phone", model.phone);
        addParam("receiver", model.receiver);
        addParam("city", model.city);
        addParam("address", model.address);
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
