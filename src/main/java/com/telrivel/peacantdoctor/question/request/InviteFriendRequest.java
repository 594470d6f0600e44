package com.telrivel.peacantdoctor.question.request;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

public class InviteFriendRequest extends ApiRequest {
    public InviteFriendRequest(int uid, int fromType) {
        super("http://www.service.example/friends/submit/invite");
        addParam("uid", "" + uid);
        addParam("from", "" + fromType);
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
