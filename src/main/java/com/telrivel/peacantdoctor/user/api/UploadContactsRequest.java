/*
 * Request for the POST call that uploads address-book contacts to friends/submit/contacts; it adds
 * no parameters of its own.
 */
package com.telrivel.peacantdoctor.user.api;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * 上传通讯录
 */

public class UploadContactsRequest extends ApiRequest {

    public UploadContactsRequest() {
        super("http://www.apphost.example/friends/submit/contacts");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
