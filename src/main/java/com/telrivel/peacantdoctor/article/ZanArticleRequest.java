package com.telrivel.peacantdoctor.article;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class ZanArticleRequest extends ApiRequest {

    public ZanArticleRequest(int articleId) {
        super("http://www.app-host.example/article/submit/zan");
        addParam("articleid", articleId + "");
    }
}
