package com.telrivel.peacantdoctor.record.ui;

import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.record.event.RecordDeleteEvent;
import com.telrivel.peacantdoctor.record.repository.RecordRepository;

import org.greenrobot.eventbus.EventBus;

/**
 * After a delete the list drops the record and the screen closes.
 */
class RecordDeleteCallback implements RecordRepository.Callback {

    private final RecordSubmitActivity activity;

    RecordDeleteCallback(RecordSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success) {
        if (!success) {
            ToastHelper.getInstance().setText("删除失败").show();
            return;
        }
        EventBus.getDefault().post(new RecordDeleteEvent(activity.record));
        activity.recordRepository = null;
        activity.finish();
    }
}
