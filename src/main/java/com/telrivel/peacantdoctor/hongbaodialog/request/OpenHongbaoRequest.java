/*
 * Request bound to the fixed hongbao "open" endpoint; callers add any parameters.
 */
package com.telrivel.peacantdoctor.hongbaodialog.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class OpenHongbaoRequest extends ApiRequest {
    public OpenHongbaoRequest() {
        super("http://www.app-host.example/event/hongbao/open");
    }
}
