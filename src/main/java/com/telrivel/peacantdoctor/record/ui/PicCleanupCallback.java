package com.telrivel.peacantdoctor.record.ui;

/**
 * Closes the screen once the unsaved pictures are removed.
 */
class PicCleanupCallback implements Runnable {

    private final RecordSubmitActivity activity;

    PicCleanupCallback(RecordSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideLoading();
        activity.recordRepository = null;
        activity.finish();
    }
}
