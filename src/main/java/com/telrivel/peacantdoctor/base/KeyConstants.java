package com.telrivel.peacantdoctor.base;

import com.telrivel.peacantdoctor.R;

/**
 * The app ids and keys that the SDKs ask for, read from the settings in res/values/base.xml.
 */
public class KeyConstants {

    private static String read(int resId) {
        return PDApplication.getAppContext().getString(resId);
    }

    public static String getWxAppKey() {
        return read(R.string.sdk_wx_app_id);
    }

    public static String getQQAppKey() {
        return read(R.string.sdk_qq_app_id);
    }

    public static String getWeiboAppKey() {
        return read(R.string.sdk_weibo_app_key);
    }

    public static String getOssAccessKey() {
        return read(R.string.sdk_oss_access_key);
    }

    public static String getOssSecretKey() {
        return read(R.string.sdk_oss_secret_key);
    }
}
