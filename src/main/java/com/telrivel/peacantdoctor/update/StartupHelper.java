/*
 * Fetches and stores an optional startup item described by a nextStartUp JSON object, then opens
 * the linked screen while the item is active. downloadNextStartUp downloads the file at apkUrl
 * under a temporary name, renames it to filePath when it finishes and saves the whole JSON in
 * PreferenceStore. loadNextStartUp rebuilds the object from that saved string, and isActive needs
 * both the saved time window and the file on disk.
 */
package com.telrivel.peacantdoctor.update;

import android.content.Intent;

import com.telrivel.peacantdoctor.article.ui.ArticleDetailActivity;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.PreferenceStore;
import com.telrivel.peacantdoctor.base.StoragePaths;
import com.telrivel.peacantdoctor.base.net.ProgressCallback;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.eshop.ui.ShopDetailInfoActivity;
import com.telrivel.peacantdoctor.web.NongysWebViewActivity;

import de.greenrobot.common.StringUtils;

import java.io.File;

import org.json.JSONObject;

public class StartupHelper {

    public static void downloadNextStartUp(JSONObject json) {
        final NextStartUp nextStartUp = new NextStartUp();
        nextStartUp.parseJson(json);
        final File tempFile = new File(nextStartUp.tempFilePath());
        final File targetFile = new File(nextStartUp.filePath());
        // An existing target file means this item was already fetched, so no download starts;
        // otherwise any leftover partial temp file is removed before downloading again.
        if (!targetFile.exists()) {
            tempFile.delete();
            PDApplication.getInstance().getNetwork().downloadFile(nextStartUp.apkUrl, tempFile, new ProgressCallback() {
                @Override
                public void onProgress(long current, long total, boolean finish) {
                    if (finish) {
                        // only remember the startup config once the file is fully downloaded
                        tempFile.renameTo(targetFile);
                        // The full JSON, outer object included, is saved, so parseJson finds the
                        // nextStartUp key again when the item is loaded.
                        PreferenceStore.getInstance().putString("KEY_APP_NEXT_STARTUP", json.toString());
                    }
                }
            });
        }
    }

    public static NextStartUp loadNextStartUp() {
        // If no valid JSON is saved, parse swallows the exception and the fields keep their
        // defaults, with startTime 0, so isActive returns false.
        String startupStr = PreferenceStore.getInstance().getString("KEY_APP_NEXT_STARTUP", "");
        NextStartUp nextStartUp = new NextStartUp();
        nextStartUp.parse(startupStr);
        return nextStartUp;
    }

    public static class NextStartUp {

        private String apkUrl = "";
        private long startTime;
        private long endTime;
        private String url = "";
        private int type;
        private int targetId;

        private String tempFilePath() {
            // The _tmp suffix keeps a partial download off the final name, so filePath exists only
            // once a completed download has been renamed.
            return StoragePaths.getCacheDir2() + File.separator + md5FileName() + "_tmp";
        }

        private String md5FileName() {
            String content = String.format("", apkUrl, startTime, endTime, url, type, targetId);
            return StringUtils.generateMD5String(content);
        }

        public String filePath() {
            return StoragePaths.getCacheDir2() + File.separator + md5FileName();
        }

        public void open(BaseActivity activity) {
            // Type 1 opens the saved url in a web view, and types 2 and 4 open detail screens by
            // targetId; other types and inactive items do nothing.
            if (isActive()) {
                switch (type) {
                    case 1:
                        Intent webView = new Intent(activity, NongysWebViewActivity.class);
                        webView.putExtra("BUNDLE_COMMON_WEBVIEW_URL", getUrl());
                        activity.startActivity(webView);
                        break;
                    case 2:
                        Intent articleDetail = new Intent(activity, ArticleDetailActivity.class);
                        articleDetail.putExtra("", targetId);
                        activity.startActivity(articleDetail);
                        break;
                    case 4:
                        Intent shopDetail = new Intent(activity, ShopDetailInfoActivity.class);
                        shopDetail.putExtra("", targetId);
                        activity.startActivity(shopDetail);
                        break;
                }
            }
        }

        public void parse(String json) {
            try {
                parseJson(new JSONObject(json));
            } catch (Throwable e) {
            }
        }

        public void parseJson(JSONObject json) {
            try {
                // A missing nextStartUp object makes docJson null; the resulting exception is
                // caught, and the fields keep their earlier values.
                JSONObject docJson = json.optJSONObject("nextStartUp");
                apkUrl = docJson.optString("");
                startTime = docJson.optLong("");
                endTime = docJson.optLong("");
                url = docJson.optString("url");
                type = docJson.optInt("type");
                targetId = docJson.optInt("");
            } catch (Throwable e) {
            }
        }

        public String getUrl() {
            return url;
        }

        /**
         * Times are multiplied by 1000 to compare with System.currentTimeMillis, e.g. startTime
         * 1700 becomes 1700000 ms. A zero start or end time counts as unset and makes the item
         * inactive.
         */
        public boolean isActive() {
            // start and end times are in seconds
            return startTime != 0
                    && endTime != 0
                    && startTime * 1000 < System.currentTimeMillis()
                    && endTime * 1000 >= System.currentTimeMillis()
                    && new File(filePath()).exists();
        }
    }
}
