package com.telrivel.peacantdoctor.article;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class ArticleListRequest extends ApiRequest {

    public ArticleListRequest(int start, int count) {
        super("http://www.app-host.example/article/list");
        addParam("start", start + "");
        addParam("count", count + "");
    }
}
