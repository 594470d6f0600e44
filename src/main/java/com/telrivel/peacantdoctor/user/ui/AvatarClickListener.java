package com.telrivel.peacantdoctor.user.ui;

import android.content.Intent;
import android.view.View;

import com.telrivel.peacantdoctor.base.imageselect.ImageSelectActivity;

/**
 * Tap on the avatar of the profile form: picks one picture (request code 1).
 */
class AvatarClickListener implements View.OnClickListener {
    private final SubmitUserInfoActivity activity;

    AvatarClickListener(SubmitUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        intent.putExtra("BUNDLE_IMAGESELECT_MAXALLOW", 1);
        activity.startActivityForResult(intent, 1);
    }
}
