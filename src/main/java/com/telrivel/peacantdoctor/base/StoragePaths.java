package com.telrivel.peacantdoctor.base;

import android.content.Context;

import java.io.File;

/**
 * The app's folders: getExternalDir for photos and downloads that other apps open (camera, apk),
 * getCacheDir for compressed images, getCacheDir2 for cached answers and splash files. Both
 * cache folders lie under the app's cache folder, which CacheCleaner measures and clears.
 */
public class StoragePaths {

    private static String ensure(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getExternalDir() {
        Context context = PDApplication.getAppContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return ensure(new File(dir, "files"));
    }

    public static String getCacheDir() {
        return ensure(new File(PDApplication.getAppContext().getCacheDir(), "image"));
    }

    public static String getCacheDir2() {
        return ensure(new File(PDApplication.getAppContext().getCacheDir(), "data"));
    }
}
