package com.telrivel.peacantdoctor.article;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * With the comment id alone it fetches the comment ("info"); with paging it fetches its replies
 * ("list"), continuing after lastId when that is not empty.
 */
public class CommentInfoRequest extends ApiRequest {

    public CommentInfoRequest(String cmtId) {
        super("http://www.app-host.example/article/cmtinfo");
        addParam("cmtid", cmtId);
    }

    public CommentInfoRequest(String cmtId, String lastId, int start, int count) {
        super("http://www.app-host.example/article/cmtreplies");
        addParam("cmtid", cmtId);
        addParam("lastid", lastId);
        addParam("start", start + "");
        addParam("count", count + "");
    }
}
