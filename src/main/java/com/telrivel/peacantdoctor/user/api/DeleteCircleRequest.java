/*
 * Request for the POST call to the admin endpoint user/admin/delquanc; it sets no parameters
 * itself.
 */
package com.telrivel.peacantdoctor.user.api;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class DeleteCircleRequest extends ApiRequest{
    public DeleteCircleRequest(){
        super("http://www.apphost.example/user/admin/delquanc");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
