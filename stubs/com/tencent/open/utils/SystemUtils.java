// Stand-in for the Tencent QQ open SDK (not served by any registry): installed-app checks, done
// for real with the PackageManager.
package com.tencent.open.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtils {
    private SystemUtils() {
    }

    /** The installed version name of the package, or null when it is not installed. */
    public static String getAppVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Whether mobile QQ is installed. */
    public static boolean checkMobileQQ(Context context) {
        return getAppVersionName(context, "com.tencent.mobileqq") != null;
    }
}
