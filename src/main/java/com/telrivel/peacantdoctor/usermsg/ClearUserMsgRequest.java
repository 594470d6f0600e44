package com.telrivel.peacantdoctor.usermsg;

import com.telrivel.peacantdoctor.base.net.ApiRequest;

/**
 * 清空用户消息; all 1 clears every message.
 */
public class ClearUserMsgRequest extends ApiRequest {

    public ClearUserMsgRequest(int all) {
        super("http://www.apphost.example/usermsg/clear");
        addParam("all", all + "");
    }
}
