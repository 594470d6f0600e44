/*
 * Describes a POST call to the fixed question/submit/addfavo endpoint: ApiRequest receives the URL
 * and getMethod supplies the verb.
 */
package com.telrivel.peacantdoctor.net;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class AddFavoriteRequest extends ApiRequest {
    public AddFavoriteRequest() {
        super("http://www.service.example/question/submit/addfavo");
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }
}
