package com.telrivel.peacantdoctor.user.ui;

import android.view.View;

/**
 * The submit button of the profile form: hides the keyboard and submits the typed name.
 */
class SubmitClickListener implements View.OnClickListener {
    private final SubmitUserInfoActivity activity;

    SubmitClickListener(SubmitUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideKeyboard();
        activity.submitInfo(activity.nameInput.getText().toString());
    }
}
