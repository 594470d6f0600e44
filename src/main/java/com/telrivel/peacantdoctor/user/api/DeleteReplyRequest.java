/*
 * Request for the POST call to the admin endpoint user/admin/delr; it sets no parameters itself.
 */
package com.telrivel.peacantdoctor.user.api;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class DeleteReplyRequest extends ApiRequest {

    public DeleteReplyRequest() {
        super("http://www.apphost.example/user/admin/delr");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
