package com.telrivel.peacantdoctor.base.widget;

import com.telrivel.peacantdoctor.base.net.UploadCallback;

class UploadProgressListener extends UploadCallback {

  final ThumbnailUploadTask task;

  UploadProgressListener(ThumbnailUploadTask task) {
    this.task = task;
  }

  @Override
  public void onProgress(long progress, long total, String path, int index) {
    super.onProgress(progress, total, path, index);
    // Progress counts images, not bytes: position 2 of 4 shows 2 * 100 / 4 = 50.
    task.gridView.showProgress(task.position * 100 / task.total);
  }

  @Override
  public void onFailure(String resp) {
    super.onFailure(resp);
    if (task.callback != null) {
      task.callback.onResult(false);
    }
  }

  @Override
  public void onSuccess(String url) {
    super.onSuccess(url);
    // Added before the callback so data already holds it when the next upload or completion runs.
    task.gridView.addModel(url, task.model);
    task.gridView.listener.onPicAdded(task.model);
    if (task.callback != null) {
      task.callback.onResult(true);
    }
  }
}
