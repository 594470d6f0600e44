/*
 * Request bound to the fixed hongbao "get" endpoint; callers add any parameters.
 */
package com.telrivel.peacantdoctor.hongbaodialog.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class GetHongbaoRequest extends ApiRequest {
    public GetHongbaoRequest() {
        super("http://www.app-host.example/event/hongbao/get");
    }
}
