// Stand-in for the Tencent QQ open SDK (not served by any registry). QQ sign-in is a service that
// is not rebuilt: login answers the listener with onCancel (on the main thread), as when the user
// backs out of QQ, and there is never a signed-in session.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Returns 0 (the request was started); the answer is a cancel. */
    public int login(Activity activity, String scope, final IUiListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel();
                }
            });
        }
        return 0;
    }

    public void logout(Context context) {
    }

    public QQToken getQQToken() {
        return token;
    }
}
