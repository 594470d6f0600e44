/*
 * Completion callback for an OSS object download. On success it hands the result to an
 * OssDownloadWorker, which copies the stream into file on a background task. On failure it reports
 * completion with no final progress. It carries the target file, the progress task and the manager
 * whose mainHandler every later dispatch uses.
 */
package com.telrivel.peacantdoctor.base.net;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;

import java.io.File;

class OssDownloadListener implements OSSCompletedCallback<com.alibaba.sdk.android.oss.model.GetObjectRequest, com.alibaba.sdk.android.oss.model.GetObjectResult> {

    final File file;
    final ProgressTask progressTask;
    final NetworkManager networkManager;

    OssDownloadListener(NetworkManager networkManager, final File file, ProgressTask progressTask) {
        this.networkManager = networkManager;
        this.file = file;
        this.progressTask = progressTask;
    }

    @Override
    public void onSuccess(com.alibaba.sdk.android.oss.model.GetObjectRequest request, com.alibaba.sdk.android.oss.model.GetObjectResult result) {
        new OssDownloadWorker(this, networkManager.mainHandler, result).execute();
    }

    @Override
    public void onFailure(com.alibaba.sdk.android.oss.model.GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
        progressTask.notifyComplete(networkManager.mainHandler);
    }
}
