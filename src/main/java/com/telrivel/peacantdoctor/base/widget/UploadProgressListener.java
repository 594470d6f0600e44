/*
 * Relays upload events to the grid: progress, failure as a false result, and success. Success adds
 * the model with the server key and notifies the listener before reporting true.
 */
package com.telrivel.peacantdoctor.base.widget;

import com.telrivel.peacantdoctor.base.net.UploadCallback;

class UploadProgressListener extends UploadCallback {

  final ThumbnailUploadTask task;

  UploadProgressListener(ThumbnailUploadTask task) {
    this.task = task;
  }

  @Override
  public void onProgress(long bytesWritten, long totalSize, String key, int percent) {
    super.onProgress(bytesWritten, totalSize, key, percent);
    // Progress follows the picture's place in the batch, not the bytes sent, e.g. position 1 of 4
    // gives 25.
    task.gridView.showProgress(task.position * 100 / task.total);
  }

  @Override
  public void onFailure(String key) {
    super.onFailure(key);
    if (task.callback != null) {
      task.callback.onResult(false);
    }
  }

  @Override
  public void onSuccess(String key) {
    super.onSuccess(key);
    // The server key becomes the model's id and so appears in getString.
    task.gridView.addModel(key, task.model);
    task.gridView.listener.onPicAdded(task.model);
    if (task.callback != null) {
      task.callback.onResult(true);
    }
  }
}
