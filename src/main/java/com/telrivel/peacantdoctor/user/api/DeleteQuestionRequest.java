/*
 * Request for the POST call to the admin endpoint user/admin/delq; it sets no parameters itself.
 */
package com.telrivel.peacantdoctor.user.api;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class DeleteQuestionRequest extends ApiRequest{

    public DeleteQuestionRequest(){
        super("http://www.apphost.example/user/admin/delq");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
