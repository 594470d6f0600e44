/*
 * Handles a confirm click in one of two modes, fixed by which constructor ran. For the area picker
 * it hands back the chosen areas and closes the picker. For the invite dialog it either just
 * dismisses the dialog or submits the typed code.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

class ConfirmClickListener implements View.OnClickListener {
    final UserInfoCallback callback;
    final ExpertQuyuActivity quyuActivity;

    ConfirmClickListener(UserInfoCallback callback) {
        this.callback = callback;
        this.quyuActivity = null;
    }

    /**
     * The "确定" button of ExpertQuyuActivity: returns the chosen areas to the caller with result
     * code 122 and closes.
     */
    ConfirmClickListener(ExpertQuyuActivity activity) {
        this.callback = null;
        this.quyuActivity = activity;
    }

    @Override
    public void onClick(View v) {
        // Exactly one of the two fields is non-null, so this test picks the mode; the area branch
        // returns before the callback is ever read.
        if (quyuActivity != null) {
            Intent intent = quyuActivity.getIntent();
            if (intent != null) {
                // A new list is passed, so the result does not share the picker's own selection
                // list; with no intent, no result is set but the picker still closes.
                intent.putExtra("BUNDLE_EXPERTQUYU_SELECTDATA", new ArrayList(quyuActivity.selectedList));
                quyuActivity.setResult(122, intent);
            }
            quyuActivity.finish();
            return;
        }
        final boolean filled = callback.filled;
        final SubmitHuoDongActivity activity = callback.activity;
        // filled means the user already had a stored code when the lookup was made, so confirming
        // only closes the dialog; otherwise the typed code is submitted through the activity.
        if (filled) {
            activity.inviteDialog.dismiss();
        } else {
            activity.submitInviteCode();
        }
    }
}
