package com.telrivel.peacantdoctor.user.ui;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final UserInfoCallback callback;

    ConfirmClickListener(UserInfoCallback callback) {
        this.callback = callback;
    }

    /**
     * With a code already on the profile, confirming only closes the dialog. Otherwise the typed
     * code is submitted.
     */
    @Override
    public void onClick(View v) {
        final boolean filled = callback.filled;
        final SubmitHuoDongActivity activity = callback.activity;
        if (filled) {
            activity.inviteDialog.dismiss();
        } else {
            activity.submitInviteCode();
        }
    }
}
