package com.telrivel.peacantdoctor.article;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * The caller adds "id" and, for a push, "frompush".
 */
public class ArticleInfoRequest extends ApiRequest {

    public ArticleInfoRequest() {
        super("http://www.app-host.example/article/info");
    }
}
