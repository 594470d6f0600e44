/*
 * Closes the invite dialog on the activity that the given callback points to, when cancel is
 * clicked.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final UserInfoCallback callback;

    CancelClickListener(UserInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.activity.inviteDialog.dismiss();
    }
}
