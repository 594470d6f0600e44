package com.telrivel.peacantdoctor.record.ui;

import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.record.event.RecordAddEvent;
import com.telrivel.peacantdoctor.record.event.RecordUpdateEvent;
import com.telrivel.peacantdoctor.record.repository.RecordRepository;

import org.greenrobot.eventbus.EventBus;

/**
 * After a save the list learns of the new or changed record and the screen closes without
 * cleaning up, since its pictures now belong to the saved record.
 */
class RecordSaveCallback implements RecordRepository.Callback {

    private final RecordSubmitActivity activity;
    private final boolean isNew;

    RecordSaveCallback(RecordSubmitActivity activity) {
        this.activity = activity;
        isNew = !activity.recordRepository.isStored(activity.record);
    }

    @Override
    public void onResult(boolean success) {
        activity.hideLoading();
        if (!success) {
            ToastHelper.getInstance().setText("保存失败").show();
            return;
        }
        if (isNew) {
            EventBus.getDefault().post(new RecordAddEvent(activity.record));
        } else {
            EventBus.getDefault().post(new RecordUpdateEvent(activity.record));
        }
        activity.recordRepository = null;
        activity.finish();
    }
}
