/*
 * Request for the POST call to the admin endpoint user/admin/delquan; it adds no parameters of its
 * own here.
 */
package com.telrivel.peacantdoctor.user.api;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class DeleteCircleMemberRequest extends ApiRequest {
    public DeleteCircleMemberRequest(){
        super("http://www.apphost.example/user/admin/delquan");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
