// Stand-in for the Tencent QQ open SDK (not served by any registry): the app's QQ identity
// (never signed in, so it holds only the app id).
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
