package com.telrivel.peacantdoctor.user.ui;

import android.view.View;

import com.telrivel.peacantdoctor.utils.RequestThrottle;

/**
 * "提交" on the password screen: a valid password resets the password or finishes the
 * registration, as the screen was opened for.
 */
class PasswordSubmitListener implements View.OnClickListener {
    private final RegisterPasswordActivity activity;

    PasswordSubmitListener(RegisterPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (!activity.validatePassword()) {
            return;
        }
        activity.showLoading();
        if (activity.fromReset) {
            activity.resetPassword();
        } else {
            activity.submitRegister();
        }
    }
}
