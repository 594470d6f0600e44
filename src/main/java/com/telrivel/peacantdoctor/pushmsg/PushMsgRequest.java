package com.telrivel.peacantdoctor.pushmsg;

import com.telrivel.peacantdoctor.push.model.PushMsgModel;

/**
 * Posted on the EventBus once the push counts have changed, so that screens reread them.
 */
public class PushMsgRequest {
    public final PushMsgModel model;

    public PushMsgRequest(PushMsgModel model) {
        this.model = model;
    }
}
