/*
 * Request for the POST call to the admin block endpoint user/admin/block; it adds no parameters
 * here.
 */
package com.telrivel.peacantdoctor.user.api;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class BlockUserRequest extends ApiRequest {

    public BlockUserRequest(){
        super("http://www.apphost.example/user/admin/block");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
