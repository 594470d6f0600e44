/*
 * Confirm-button listener that restarts the APK download once, using the dialog, activity and URL
 * held by its ApkDownloadCallback; later clicks on the same listener do nothing.
 */
package com.telrivel.peacantdoctor.update;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final ApkDownloadCallback owner;
    public boolean clicked;

    RetryClickListener(ApkDownloadCallback owner) {
        this.owner = owner;
        this.clicked = false;
    }

    @Override
    public void onClick(View v) {
        if (!clicked) {
            clicked = true;
            UpdateChecker.downloadApk(owner.dialog, owner.activity, owner.updateUrl);
        }
    }
}
