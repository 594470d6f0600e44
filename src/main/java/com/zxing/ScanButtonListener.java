package com.zxing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Opens the scan screen for a result; MainActivity reads it under request code 1.
 */
class ScanButtonListener implements View.OnClickListener {
    private final Activity activity;

    ScanButtonListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), 1);
    }
}
