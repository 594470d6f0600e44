package com.telrivel.peacantdoctor.record.ui;

import com.telrivel.peacantdoctor.base.StoragePaths;
import com.telrivel.peacantdoctor.base.model.PicModel;
import com.telrivel.peacantdoctor.base.net.NetworkManager;

import java.io.File;

/**
 * Takes one picture out of the grid and the record. Its file is deleted only when the app made
 * it (a camera shot in the app's folder) and the saved record does not use it. When the last
 * pending picture is done, endCallback runs.
 */
class PicDeleteTask {

    PicDeleteTask(final RecordSubmitActivity activity, NetworkManager service, final File file,
                  final PicModel pic, final Runnable endCallback) {
        service.getMainHandler().postIfActive(new Runnable() {
            @Override
            public void run() {
                activity.picGrid.removeModel(pic);
                activity.record.pics.remove(pic.srcPath);
                String path = file.getAbsolutePath();
                if (path.startsWith(StoragePaths.getExternalDir())
                        && !activity.recordRepository.isPicStored(activity.record, path)) {
                    file.delete();
                }
                activity.picGrid.uploadingCount--;
                if (activity.picGrid.uploadingCount <= 0 && endCallback != null) {
                    endCallback.run();
                }
            }
        });
    }
}
