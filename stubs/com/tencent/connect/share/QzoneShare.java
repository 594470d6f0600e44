// Stand-in for the Tencent QQ open SDK (not served by any registry). Sharing to QZone is a
// service that is not rebuilt: shareToQzone answers the listener with onError (share failed).
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QzoneShare {
    public QzoneShare(Context context, QQToken token) {
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-6, "QZone share is not available", null));
        }
    }
}
