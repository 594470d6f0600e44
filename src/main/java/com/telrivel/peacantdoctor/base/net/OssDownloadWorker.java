/*
 * Copies a fetched OSS object's content into the listener's file in reads of up to 1024 bytes on a
 * background task, reporting each step through the listener's ProgressTask. It follows the same
 * steps as NetworkManager.downloadFile but takes the total length from the object metadata.
 */
package com.telrivel.peacantdoctor.base.net;

import com.telrivel.peacantdoctor.base.BackgroundTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

class OssDownloadWorker extends BackgroundTask<Integer> {

    final OssDownloadListener listener;
    final com.alibaba.sdk.android.oss.model.GetObjectResult result;

    OssDownloadWorker(OssDownloadListener listener, CancellableHandler handler, com.alibaba.sdk.android.oss.model.GetObjectResult result) {
        super(handler);
        this.listener = listener;
        this.result = result;
    }

    @Override
    protected Integer doInBackground() {
        BufferedInputStream bis = null;
        boolean isFailure = false;
        boolean isFinish = false;
        RandomAccessFile output = null;
        long totalSize = 0;
        try {
            totalSize = result.getMetadata().getContentLength();
            byte[] buffer = new byte[1024];
            bis = new BufferedInputStream(result.getObjectContent());
            // "rwd" writes each content update synchronously, and setLength(0) discards the file's
            // earlier content.
            output = new RandomAccessFile(listener.file, "rwd");
            output.setLength(0);
            output.seek(0);

            int bytesRead = 0;
            int progress = 0;
            // A zero-length object counts as finished even if the loop never runs. Otherwise the
            // flag is recomputed on every read and only its last value counts, so a totalSize of
            // 2048 read as 1024 plus 1024 ends true.
            isFinish = (totalSize == 0);
            while ((bytesRead = bis.read(buffer, 0, buffer.length)) != -1) {
                output.write(buffer, 0, bytesRead);
                progress += bytesRead;
                isFinish = (progress == totalSize);
                listener.progressTask.notifyProgress(progress, totalSize, false, listener.networkManager.mainHandler);
            }
        } catch (Exception e) {
            isFailure = true;
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    isFailure = true;
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    isFailure = true;
                }
            }
            // On failure the callback gets onComplete and is unregistered. A full read gets a done
            // progress of totalSize of totalSize, and a short read gets no final call.
            if (isFailure) {
                listener.progressTask.notifyComplete(listener.networkManager.mainHandler);
            } else {
                if (isFinish) {
                    listener.progressTask.notifyProgress(totalSize, totalSize, true, listener.networkManager.mainHandler);
                }
            }
        }
        return 0;
    }
}
