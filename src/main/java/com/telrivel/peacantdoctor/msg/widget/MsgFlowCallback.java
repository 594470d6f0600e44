package com.telrivel.peacantdoctor.msg.widget;

/**
 * Told which message card the action of MsgEditFlowBar was chosen for.
 */
public interface MsgFlowCallback {
    void onActionClick(MsgCardView cardView);
}
