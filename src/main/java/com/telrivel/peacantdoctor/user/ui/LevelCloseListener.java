package com.telrivel.peacantdoctor.user.ui;

import android.view.View;

/**
 * The close button of the level table.
 */
class LevelCloseListener implements View.OnClickListener {
    private final UserLevelActivity activity;

    LevelCloseListener(UserLevelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
