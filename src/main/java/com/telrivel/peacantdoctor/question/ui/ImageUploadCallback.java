/*
 * Feeds each finished upload back into its ImageUploadTask. Every success or failure lowers the
 * task's pending count, and a success also adds the returned URL to the task's list.
 */
package com.telrivel.peacantdoctor.question.ui;

class ImageUploadCallback extends com.telrivel.peacantdoctor.base.net.UploadCallback {

    final ImageUploadTask task;

    ImageUploadCallback(ImageUploadTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(String url) {
        super.onSuccess(url);
        task.pendingCount--;
        task.uploadedUrls.add(url);
    }

    @Override
    public void onFailure(String reason) {
        super.onFailure(reason);
        task.pendingCount--;
    }
}
