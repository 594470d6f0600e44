package com.telrivel.peacantdoctor.record.ui;

import com.telrivel.peacantdoctor.record.event.RecordDeleteEvent;
import com.telrivel.peacantdoctor.record.repository.RecordRepository;

import org.greenrobot.eventbus.EventBus;

/**
 * Closes the screen once the leftover record is removed.
 */
class RecordCleanupCallback implements RecordRepository.Callback {

    private final RecordSubmitActivity activity;

    RecordCleanupCallback(RecordSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success) {
        EventBus.getDefault().post(new RecordDeleteEvent(activity.record));
        activity.hideLoading();
        activity.recordRepository = null;
        activity.finish();
    }
}
