package com.telrivel.peacantdoctor.push;

import com.telrivel.peacantdoctor.base.PreferenceStore;

/**
 * Unread counts that the last push reported: main (answers), info, messages and circle messages,
 * with the avatar of the circle's latest poster. They outlive the process.
 */
public class PushCounter {

    private static final String KEY_MAIN = "PUSH_COUNT_MAIN";
    private static final String KEY_INFO = "PUSH_COUNT_INFO";
    private static final String KEY_MSG = "PUSH_COUNT_MSG";
    private static final String KEY_QUAN = "PUSH_COUNT_QUAN";
    private static final String KEY_QUAN_ICON = "PUSH_QUAN_ICON";

    public static int getMainCount() {
        return PreferenceStore.getInstance().getInt(KEY_MAIN, 0);
    }

    public static void setMainCount(int count) {
        PreferenceStore.getInstance().putInt(KEY_MAIN, count);
    }

    public static int getInfoCount() {
        return PreferenceStore.getInstance().getInt(KEY_INFO, 0);
    }

    public static void setInfoCount(int count) {
        PreferenceStore.getInstance().putInt(KEY_INFO, count);
    }

    public static int getMsgCount() {
        return PreferenceStore.getInstance().getInt(KEY_MSG, 0);
    }

    public static void setMsgCount(int count) {
        PreferenceStore.getInstance().putInt(KEY_MSG, count);
    }

    public static int getQuanCount() {
        return PreferenceStore.getInstance().getInt(KEY_QUAN, 0);
    }

    public static void setQuanCount(int count) {
        PreferenceStore.getInstance().putInt(KEY_QUAN, count);
    }

    public static String getQuanIcon() {
        return PreferenceStore.getInstance().getString(KEY_QUAN_ICON, "");
    }

    public static void setQuanIcon(String icon) {
        PreferenceStore.getInstance().putString(KEY_QUAN_ICON, icon);
    }
}
