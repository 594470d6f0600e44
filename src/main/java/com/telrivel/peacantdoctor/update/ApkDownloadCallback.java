/*
 * Shows APK download progress in the update dialog or, when the dialog is hidden, as a toast, then
 * opens the system package installer on the finished file. onComplete re-shows the dialog with a
 * RetryClickListener, which calls UpdateChecker.downloadApk again using the dialog, activity and
 * URL kept here.
 */
package com.telrivel.peacantdoctor.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.telrivel.peacantdoctor.base.net.ProgressCallback;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.PopupDialog;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;

import java.io.File;

final class ApkDownloadCallback extends ProgressCallback {

    final PopupDialog dialog;
    final BaseActivity activity;
    final File apkFile;
    final String updateUrl;

    ApkDownloadCallback(PopupDialog dialog, BaseActivity activity, File apkFile, String updateUrl) {
        this.dialog = dialog;
        this.activity = activity;
        this.apkFile = apkFile;
        this.updateUrl = updateUrl;
    }

    @Override
    public void onProgress(long current, long total, boolean finish) {
        if (finish) {
            if (dialog.isShowing()) {
                dialog.setConfirmText("");
                dialog.dismiss();
            } else {
                ToastHelper toast = ToastHelper.getInstance();
                toast.setText("");
                toast.show();
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri data;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                data = FileProvider.getUriForFile(activity, "com.telrivel.peacantdoctor.fileprovider", apkFile);
            } else {
                data = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            activity.startActivity(intent);
        } else {
            if (dialog.isShowing()) {
                dialog.setCancelText("");
                // The percentage is current * 100 / total in integer math, e.g. 512 of 2048 bytes
                // gives 25.
                dialog.setConfirmText(String.format("", current * 100 / total));
            } else {
                ToastHelper toast = ToastHelper.getInstance();
                toast.setText(String.format("", current * 100 / total));
                toast.show();
            }
        }
    }

    @Override
    public void onComplete() {
        ToastHelper toast = ToastHelper.getInstance();
        toast.setText("");
        toast.show();
        dialog.show();
        dialog.setConfirmText("");
        // Each call attaches a new RetryClickListener, so each one has its own clicked flag.
        dialog.setConfirmListener(new RetryClickListener(this));
    }
}
