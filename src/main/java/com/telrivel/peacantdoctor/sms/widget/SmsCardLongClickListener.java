package com.telrivel.peacantdoctor.sms.widget;

import android.view.View;

/**
 * Long press on an SMS card: its list shows the edit bar for it.
 */
class SmsCardLongClickListener implements View.OnLongClickListener {
    private final SmsCardView card;

    SmsCardLongClickListener(SmsCardView card) {
        this.card = card;
    }

    @Override
    public boolean onLongClick(View v) {
        card.callBack.onLongClick(card);
        return true;
    }
}
