package com.telrivel.peacantdoctor.sms.callback;

import com.telrivel.peacantdoctor.sms.widget.SmsCardView;

/**
 * The list that holds SMS cards: shows the edit bar for a long-pressed card and drops a deleted
 * one.
 */
public interface IMsgFlowBarCallBack {
    void onLongClick(SmsCardView cardView);

    void removeCard(SmsCardView cardView);
}
