package com.telrivel.peacantdoctor.user.request;

import com.android.volley.Request;
import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * 用户的搜索词历史
 */
public class WordHistoryRequest extends ApiRequest {

    public WordHistoryRequest() {
        super("http://www.apphost.example/user/word/history");
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }
}
