/*
 * Compresses one picture on a background thread, then uploads the compressed file through the
 * activity's page helper. UploadProgressListener receives the upload events. Every failure and
 * every success reaches the callback, which lets the grid start its next upload. Position and
 * total are kept for the batch progress shown while uploading.
 */
package com.telrivel.peacantdoctor.base.widget;

import android.text.TextUtils;

import com.telrivel.peacantdoctor.base.BackgroundTask;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.model.PicModel;
import com.telrivel.peacantdoctor.base.net.CancellableHandler;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;

import java.io.File;

class ThumbnailUploadTask extends BackgroundTask<Integer> {
  final PicModelSelectGridView gridView;
  final PicModel model;
  final String path;
  final PicModelSelectGridView.UploadResultCallback callback;
  /**
   * position is the zero-based index of this picture in the batch, and total is the batch size.
   */
  final int position, total;

  ThumbnailUploadTask(
      PicModelSelectGridView gridView,
      CancellableHandler handler,
      PicModel model,
      String path,
      PicModelSelectGridView.UploadResultCallback callback,
      int position,
      int total) {
    super(handler);
    this.gridView = gridView;
    this.model = model;
    this.path = path;
    this.callback = callback;
    this.position = position;
    this.total = total;
  }

  @Override
  protected Integer doInBackground() {
    model.thumbPath = ImageLoader.compressImageDefault(path);
    // Both paths point to the compressed copy, so the upload sends that copy and not the original.
    model.srcPath = model.thumbPath;
    return 0;
  }

  @Override
  protected void onResult(Integer response) {
    // An empty path means compression produced no file, so failure is reported to the callback and
    // the batch moves on.
    if (!TextUtils.isEmpty(model.srcPath)) {
      File srcfile = new File(model.srcPath);
      ((BaseActivity) gridView.getContext())
          .pageHelper
          .uploadFile(srcfile, new UploadProgressListener(this));
    } else {
      System.gc();
      if (callback != null) {
        callback.onResult(false);
      }
    }
  }
}
