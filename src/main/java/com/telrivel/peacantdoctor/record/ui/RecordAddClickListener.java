package com.telrivel.peacantdoctor.record.ui;

import android.content.Intent;
import android.view.View;

import com.telrivel.peacantdoctor.record.model.RecordModel;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

/**
 * Opens the submit screen with a new record of the shop, entered by the current user now.
 */
class RecordAddClickListener implements View.OnClickListener {

    private final RecordListActivity activity;

    RecordAddClickListener(RecordListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        RecordModel record = new RecordModel();
        record.sid = activity.shopId;
        record.uid = UserManager.getInstance().getUserModel().userId;
        record.timeStamp = System.currentTimeMillis();
        Intent intent = new Intent(activity, RecordSubmitActivity.class);
        intent.putExtra("BUNDLE_RecordModel", record);
        activity.startActivity(intent);
    }
}
