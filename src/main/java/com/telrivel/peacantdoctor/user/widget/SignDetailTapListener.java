package com.telrivel.peacantdoctor.user.widget;

import android.view.View;

/**
 * "点击领取" on a reward that can be claimed: the tap goes to the row, and so to the screen's
 * listener.
 */
class SignDetailTapListener implements View.OnClickListener {
    private final SignDetailCardView card;

    SignDetailTapListener(SignDetailCardView card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        card.performClick();
    }
}
