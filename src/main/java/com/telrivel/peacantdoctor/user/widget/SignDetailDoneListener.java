package com.telrivel.peacantdoctor.user.widget;

import android.view.View;

import com.telrivel.peacantdoctor.base.widget.ToastHelper;

/**
 * "已领取" on a reward already claimed.
 */
class SignDetailDoneListener implements View.OnClickListener {
    private final SignDetailCardView card;

    SignDetailDoneListener(SignDetailCardView card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        ToastHelper.getInstance().setText(card.signDetail.title + "已领取").show();
    }
}
