package com.telrivel.peacantdoctor.article;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class FavoriteListRequest extends ApiRequest {

    public FavoriteListRequest(int start, int count) {
        super("http://www.app-host.example/article/favolist");
        addParam("start", start + "");
        addParam("count", count + "");
    }
}
