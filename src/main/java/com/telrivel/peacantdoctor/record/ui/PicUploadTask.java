package com.telrivel.peacantdoctor.record.ui;

import com.telrivel.peacantdoctor.base.model.PicModel;
import com.telrivel.peacantdoctor.base.net.NetworkManager;
import com.telrivel.peacantdoctor.base.net.UploadCallback;

import java.io.File;

/**
 * Uploads one picked picture; once it is up, the picture joins the grid and the record. Either way
 * the grid's pending count goes down by one.
 */
class PicUploadTask {

    PicUploadTask(final RecordSubmitActivity activity, NetworkManager service, final File file) {
        service.uploadFile(file, new UploadCallback() {
            @Override
            public void onSuccess(String key) {
                PicModel pic = new PicModel();
                pic.srcPath = file.getAbsolutePath();
                pic.thumbPath = pic.srcPath;
                activity.picGrid.addModel(pic.srcPath, pic);
                activity.record.pics.add(pic.srcPath);
                activity.picGrid.uploadingCount--;
            }

            @Override
            public void onFailure(String key) {
                super.onFailure(key);
                activity.picGrid.uploadingCount--;
            }
        });
    }
}
