package com.telrivel.peacantdoctor.base;

import java.io.File;
import java.util.Locale;

/**
 * Measures and clears the app's cache folder (compressed images, cached answers, image loader
 * files). Runs on a worker thread.
 */
public class CacheCleaner {

    /**
     * Above this size the splash screen clears the cache.
     */
    private static final long MAX_CACHE_SIZE = 200L * 1024 * 1024;

    private static File getRoot() {
        return PDApplication.getAppContext().getCacheDir();
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    public static void clearAll() {
        deleteContents(getRoot());
    }

    public static void clearIfOversized() {
        if (sizeOf(getRoot()) > MAX_CACHE_SIZE) {
            clearAll();
        }
    }

    /**
     * The cache size for the settings screen, e.g. "0.0M" or "12.3M".
     */
    public static String getCacheSizeText() {
        double mb = sizeOf(getRoot()) / (1024.0 * 1024.0);
        return String.format(Locale.US, "%.1fM", mb);
    }
}
