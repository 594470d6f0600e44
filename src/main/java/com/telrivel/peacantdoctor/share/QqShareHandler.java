/*
 * Shares a ShareContent to QQ friends or to Qzone through the QQ SDK share classes. share first
 * checks that the QQ client is available, then builds a Bundle with title, target URL, optional
 * summary and image for the chosen platform, and passes it to shareToQq or shareToQzone. The
 * QQShare object is built once per handler from the login helper's token, while a new QzoneShare
 * is built for every Qzone share.
 */
package com.telrivel.peacantdoctor.share;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.wxapi.QQLoginHelper;

import java.util.ArrayList;

public class QqShareHandler extends ShareHandler {
    private com.tencent.connect.share.QQShare qqShare = null;
    private int requestType = 1;

    private final QQLoginHelper loginHelper = new QQLoginHelper();

    public QqShareHandler(Activity activity) {
        qqShare = new com.tencent.connect.share.QQShare(activity, loginHelper.getQqApi().getQQToken());
    }

    private void shareToQq(Bundle params, BaseActivity activity) {
        qqShare.shareToQQ(activity, params, null);
    }

    private void shareToQzone(Bundle params, BaseActivity activity) {
        com.tencent.connect.share.QzoneShare qzoneShare = new com.tencent.connect.share.QzoneShare(activity, loginHelper.getQqApi().getQQToken());
        qzoneShare.shareToQzone(activity, params, null);
    }

    @Override
    public void share(int type, ShareContent content, BaseActivity activity) {
        // The availability check runs before the null-content check, so a missing client shows the
        // toast even when there is no content.
        if (!loginHelper.isQqAvailable(activity)) {
            ToastHelper toast = ToastHelper.getInstance();
            toast.setText("QQ客户端未安装！");
            toast.show();
            return;
        }

        if (content == null) {
            return;
        }

        // Used whenever imageUrl is null or empty, so both share types always carry an image.
        String defaultImageUrl = "http://share.example/static/images/icon-120.png";

        // Only types 0 and 1 are handled; ShareDispatcher sends only those two to this handler,
        // and any other value does nothing.
        if (type == 0) {//QQ好友
            requestType = 1;
            Bundle bundle = new Bundle();
            bundle.putString("title", content.title);
            bundle.putString("targetUrl", content.getUrl());
            String summary = content.summary;
            // The summary is left out when it is null, but an empty string is still sent.
            if (summary != null)
                bundle.putString("summary", summary);
            String imgUrl = TextUtils.isEmpty(content.imageUrl) ? defaultImageUrl : content.imageUrl;
            bundle.putString("imageUrl", imgUrl);
            bundle.putInt("req_type", requestType);

            shareToQq(bundle, activity);
        } else if (type == 1) {//QZone
            requestType = 1;
            Bundle bundle = new Bundle();
            bundle.putInt("req_type", requestType);
            bundle.putString("title", content.title);
            String summary = content.summary;
            if (summary != null) {
                bundle.putString("summary", summary);
            }
            bundle.putString("targetUrl", content.getUrl());
            // Qzone takes imageUrl as a string list under the same key, here with one entry, while
            // the friend share puts a single string.
            ArrayList<String> imgUrlList = new ArrayList<>();
            String imgUrl = TextUtils.isEmpty(content.imageUrl) ? defaultImageUrl : content.imageUrl;
            imgUrlList.add(imgUrl);
            bundle.putStringArrayList("imageUrl", imgUrlList);

            shareToQzone(bundle, activity);
        }

    }
}
