/*
 * Offers an app update when the server reports a newer version than the installed one, and starts
 * the APK download from that dialog. checkUpdate builds an anonymous PopupDialog whose confirm
 * button starts downloadApk once. downloadApk passes progress to ApkDownloadCallback, which may
 * call downloadApk again on retry.
 */
package com.telrivel.peacantdoctor.update;

import android.text.TextUtils;

import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.StoragePaths;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.PopupDialog;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.io.File;

public class UpdateChecker {

    public static void checkUpdate(final BaseActivity activity) {
        int serverVersion = UserManager.getInstance().getAppVersion();
        final String updateUrl = UserManager.getInstance().getUpdateUrl();
        // No dialog appears unless the server version is strictly greater than the installed
        // version code and an update URL exists.
        if ((serverVersion > DensityUtils.getVersionCode(PDApplication.getInstance())) && !TextUtils.isEmpty(updateUrl)) {
            final PopupDialog dialog = new PopupDialog(activity) {
                public boolean downloading = false;

                @Override
                protected void onConfirm(PopupDialog dialog) {
                    super.onConfirm(dialog);
                    if (RequestThrottle.isRapidClick()) {
                        return;
                    }
                    if (TextUtils.isEmpty(updateUrl)) {
                        dialog.dismiss();
                        ToastHelper toast = ToastHelper.getInstance();
                        toast.setText("更新包有误！");
                        toast.show();
                    } else {
                        // downloading stays true for the life of this dialog, so repeated confirms
                        // from its onConfirm never start a second download.
                        if (!downloading) {
                            downloading = true;
                            UpdateChecker.downloadApk(dialog, activity, updateUrl);
                        }
                    }
                }

                @Override
                protected void onCancel(PopupDialog dialog) {
                    super.onCancel(dialog);
                    if (RequestThrottle.isRapidClick()) return;
                    dialog.dismiss();
                }
            };
            dialog.setConfirmText("");
            dialog.setCancelText("");
            dialog.setContent(UserManager.getInstance().getAppContent());
            dialog.show();
        }
    }

    static void downloadApk(final PopupDialog dialog, final BaseActivity activity, String updateUrl) {
        // The file name is the current time in milliseconds, so each attempt, including a retry,
        // writes a new file instead of overwriting the previous one.
        final File apkFile = new File(StoragePaths.getExternalDir() + File.separator + System.currentTimeMillis() + ".apk");
        dialog.setConfirmText("");
        activity.pageHelper.downloadFile(updateUrl, apkFile, new ApkDownloadCallback(dialog, activity, apkFile, updateUrl));
    }
}
