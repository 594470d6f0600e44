// Stand-in for the Tencent QQ open SDK (not served by any registry). Sharing through QQ is a
// service that is not rebuilt: shareToQQ answers the listener with onError (share failed).
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQShare {
    public QQShare(Context context, QQToken token) {
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-6, "QQ share is not available", null));
        }
    }
}
