package com.telrivel.peacantdoctor.question.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * Follows a reply, or unfollows it when isFollowed is true.
 */
public class FollowRequest extends ApiRequest {
    public FollowRequest(int qid, int rid, boolean isFollowed) {
        super("http://www.service.example/question/submit/followreply");
        addParam("qid", "" + qid);
        addParam("rid", "" + rid);
        addParam("type", isFollowed ? "0" : "1");
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
