package com.telrivel.peacantdoctor.article;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * The caller adds "cmtid".
 */
public class ZanCommentRequest extends ApiRequest {

    public ZanCommentRequest() {
        super("http://www.app-host.example/article/submit/zancmt");
    }
}
