package com.telrivel.peacantdoctor.usermsg;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * 用户的全部消息
 */
public class AllUserMsgRequest extends ApiRequest {

    public AllUserMsgRequest() {
        super("http://www.apphost.example/usermsg/all");
    }
}
