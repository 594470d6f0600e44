package com.telrivel.peacantdoctor.article;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class CommentListRequest extends ApiRequest {

    public CommentListRequest(int start, int count, int articleId) {
        super("http://www.app-host.example/article/comments");
        addParam("start", start + "");
        addParam("count", count + "");
        addParam("articleid", articleId + "");
    }

    /**
     * lastId is the id of the last comment shown; the page continues after it.
     */
    public CommentListRequest(int start, int count, int articleId, int lastId) {
        this(start, count, articleId);
        addParam("lastid", lastId + "");
    }
}
