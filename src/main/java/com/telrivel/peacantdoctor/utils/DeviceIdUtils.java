package com.telrivel.peacantdoctor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.telrivel.peacantdoctor.base.PDApplication;

import java.util.UUID;

/**
 * The device id ("aid") that every request carries: the system's ANDROID_ID, or else a random id
 * made once and kept in the preferences.
 */
public class DeviceIdUtils {

    private static final String PREFS = "device_id";
    private static final String KEY_AID = "aid";
    private static String deviceId;

    public static synchronized String getDeviceId() {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        Context context = PDApplication.getAppContext();
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(id) || "9774d56d682e549c".equals(id)) {
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            id = sp.getString(KEY_AID, null);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(KEY_AID, id).apply();
            }
        }
        deviceId = id;
        return deviceId;
    }
}
