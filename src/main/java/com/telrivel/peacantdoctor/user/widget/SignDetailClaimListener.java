package com.telrivel.peacantdoctor.user.widget;

import android.view.View;

import com.telrivel.peacantdoctor.base.widget.ToastHelper;

/**
 * "未领取" on a reward whose time has passed: it can no longer be claimed.
 */
class SignDetailClaimListener implements View.OnClickListener {
    private final SignDetailCardView card;

    SignDetailClaimListener(SignDetailCardView card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        ToastHelper.getInstance().setText(card.signDetail.title + "已过期，无法领取").show();
    }
}
