package com.telrivel.peacantdoctor.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen sizes, dp conversion and the device facts that requests send (version, system).
 * init(Context) is called once from PDApplication.onCreate; before that the system metrics are used.
 */
public class DensityUtils {

    private static Context appContext;
    private static DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        metrics = appContext.getResources().getDisplayMetrics();
    }

    public static int dpToPx(float dp) {
        return (int) (dp * metrics.density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics.widthPixels;
    }

    public static int getScreenHeight() {
        return metrics.heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources res = appContext != null ? appContext.getResources() : Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : dpToPx(24);
    }

    /**
     * A cutout makes the status bar taller than the usual 24dp.
     */
    public static boolean hasNotch(Context context) {
        return getStatusBarHeight() > dpToPx(24);
    }

    /**
     * From KitKat on the content can be laid out under a translucent status bar.
     */
    public static boolean isImmersiveStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static void applyTranslucentStatus(Activity activity) {
        if (activity != null && isImmersiveStatusBar()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The analytics SDK's device id. The analytics SDK is a stand-in that hands out none.
     */
    public static String getUmId() {
        return "";
    }

    /**
     * The SIM's own number, without the +86 prefix; empty when it cannot be read.
     */
    public static String getDevicePhoneNumber() {
        if (appContext == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            if (TextUtils.isEmpty(number)) {
                return "";
            }
            if (number.startsWith("+86")) {
                number = number.substring(3);
            }
            return number;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean copyText(CharSequence text, Context context) {
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
