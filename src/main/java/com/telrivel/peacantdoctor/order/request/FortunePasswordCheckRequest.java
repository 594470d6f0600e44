/*
 * Targets the fortune password check endpoint with encode type 1, taking its HTTP method from
 * ApiRequest.
 */
package com.telrivel.peacantdoctor.order.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class FortunePasswordCheckRequest extends ApiRequest {
    public FortunePasswordCheckRequest() {
        super("http://api.example:8088/fortune/submit/checkpwd");
    }

    @Override
    public int getEncodeType() {
        return 1;
    }
}
