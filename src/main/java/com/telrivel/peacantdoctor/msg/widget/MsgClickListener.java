/*
 * Callback through which MsgCardView hands a tapped message to its owner.
 */
package com.telrivel.peacantdoctor.msg.widget;

import com.telrivel.peacantdoctor.msg.model.MsgModel;

public interface MsgClickListener {
    public void onMsgClick(MsgModel model);
}
