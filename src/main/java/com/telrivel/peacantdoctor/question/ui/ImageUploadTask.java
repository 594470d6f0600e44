/*
 * Compresses and uploads the image paths carried in an intent on a background thread, then sends
 * the uploaded URLs to the chat in onResult or shows a failure toast. doInBackground starts one
 * upload per usable file, each with an ImageUploadCallback that lowers pendingCount and collects
 * URLs. It then polls until the count reaches zero or the page handler is cancelled. The task
 * writes the activity's cameraPath and uses its pageHelper, so it depends on the activity it was
 * built with.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.telrivel.peacantdoctor.base.BackgroundTask;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.net.CancellableHandler;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;

import java.io.File;
import java.util.ArrayList;

class ImageUploadTask extends BackgroundTask<Boolean> {

    final SpQuestionChatActivity activity;
    final Intent intent;
    volatile int pendingCount = 0;
    ArrayList<String> uploadedUrls = new ArrayList<>();


    ImageUploadTask(SpQuestionChatActivity activity, CancellableHandler handler, Intent intent) {
        super(handler);
        this.activity = activity;
        this.intent = intent;

    }

    @Override
    protected Boolean doInBackground() {

        try {
            ArrayList<String> imageArray = intent.getStringArrayListExtra("BUNDLE_IMAGEARRAY");
            // A missing extra makes this throw, and the catch below turns that into FALSE.
            pendingCount = imageArray.size();

            for (String s : imageArray) {
                activity.cameraPath = s;
                final String imgPath = ImageLoader.compressImageDefault(activity.cameraPath);
                if (TextUtils.isEmpty(imgPath)) {
                    // One failed compression ends the whole batch as failed, even if earlier files
                    // are already uploading.
                    return Boolean.FALSE;
                } else {
                    File imgFile = new File(imgPath);
                    if (imgFile.exists() && imgFile.length() > 0) {
                        activity.pageHelper.uploadFile(imgFile, new ImageUploadCallback(this));
                    } else {
                        pendingCount--;
                    }
                }
            }
            // wait until every upload has reported back or the page is cancelled
            while (pendingCount > 0 && !activity.pageHelper.getMainHandler().isCancelled()) {
                Thread.sleep(10);
            }
            // An empty list counts as success. Otherwise at least one URL must have come back, so
            // a batch where some uploads failed still sends the pictures that did upload.
            return imageArray.isEmpty() || !uploadedUrls.isEmpty();
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }

    @Override
    protected void onResult(Boolean result) {
        super.onResult(result);
        if (result) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0, s = uploadedUrls.size(); i < s; i++) {
                builder.append(uploadedUrls.get(i));
                if (i < s - 1) {
                    builder.append(",");
                }
            }
            activity.sendPics(activity.questionId, activity.getMyUid(), builder.toString());
        } else {
            ToastHelper instance = ToastHelper.getInstance();
            instance.setText("上传失败，请重试！");
            instance.show();
            activity.hideLoading();
        }
    }

}
