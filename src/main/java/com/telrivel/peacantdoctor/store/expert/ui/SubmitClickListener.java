package com.telrivel.peacantdoctor.store.expert.ui;

import android.view.View;

import com.telrivel.peacantdoctor.utils.RequestThrottle;

/**
 * Submit button of DepositActivity's title bar.
 */
class SubmitClickListener implements View.OnClickListener {
    final DepositActivity activity;

    SubmitClickListener(DepositActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        activity.submit();
    }
}
