package com.telrivel.peacantdoctor.user.ui;

import android.widget.ListView;

import com.telrivel.peacantdoctor.R;

/**
 * Brings the user's current level row into view once the table is laid out.
 */
class LevelScrollRunnable implements Runnable {
    private final UserLevelActivity activity;

    LevelScrollRunnable(UserLevelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ListView listView = (ListView) activity.findViewById(R.id.pager_expertinfo);
        if (listView != null) {
            listView.setSelection(UserLevelActivity.currentLevel);
        }
    }
}
