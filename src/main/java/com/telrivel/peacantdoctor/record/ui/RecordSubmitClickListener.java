package com.telrivel.peacantdoctor.record.ui;

import android.view.View;

import com.telrivel.peacantdoctor.utils.RequestThrottle;

class RecordSubmitClickListener implements View.OnClickListener {

    private final RecordSubmitActivity activity;

    RecordSubmitClickListener(RecordSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        activity.submit();
    }
}
