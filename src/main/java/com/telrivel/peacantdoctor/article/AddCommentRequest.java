package com.telrivel.peacantdoctor.article;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * The caller adds "articleid", "content" and, for a reply, "cmtid".
 */
public class AddCommentRequest extends ApiRequest {

    public AddCommentRequest() {
        super("http://www.app-host.example/article/submit/comment");
    }
}
