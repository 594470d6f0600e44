package com.telrivel.peacantdoctor.base;

import com.telrivel.peacantdoctor.base.net.CancellableHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import de.greenrobot.common.StringUtils;

/**
 * Serializable objects kept under a key, one file each in the app's files folder, so they outlive
 * restarts and cache clearing (user info, push counts, drafts). A missing or unreadable entry
 * reads as the default given.
 */
public class ObjectCache {

    /**
     * onResult runs on the handler's thread with the loaded or saved object; onLoaded runs on the
     * worker thread of loadAndSave and may change the object before it is written back.
     */
    public static class ResultCallback<T> {
        public void onResult(T result) {
        }

        protected void onLoaded(T loaded) {
        }
    }

    private static final Object LOCK = new Object();

    private static File fileOf(String key) {
        File dir = new File(PDApplication.getAppContext().getFilesDir(), "objects");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, StringUtils.generateMD5String(key));
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defValue) {
        synchronized (LOCK) {
            File file = fileOf(key);
            if (!file.exists()) {
                return defValue;
            }
            ObjectInputStream in = null;
            try {
                in = new ObjectInputStream(new FileInputStream(file));
                Object value = in.readObject();
                if (value == null || (defValue != null && !defValue.getClass().isInstance(value))) {
                    return defValue;
                }
                return (T) value;
            } catch (Exception e) {
                return defValue;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    public static boolean put(String key, Object value) {
        synchronized (LOCK) {
            if (value == null) {
                return remove(key);
            }
            ObjectOutputStream out = null;
            try {
                out = new ObjectOutputStream(new FileOutputStream(fileOf(key)));
                out.writeObject((Serializable) value);
                return true;
            } catch (Exception e) {
                return false;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    public static boolean exists(String key) {
        return fileOf(key).exists();
    }

    public static boolean remove(String key) {
        synchronized (LOCK) {
            return fileOf(key).delete();
        }
    }

    public static void putAsync(final String key, final Object value) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                put(key, value);
            }
        }).start();
    }

    public static <T> void getAsync(final String key, final T defValue, CancellableHandler handler, final ResultCallback<T> callback) {
        new BackgroundTask<T>(handler) {
            @Override
            protected T doInBackground() {
                return get(key, defValue);
            }

            @Override
            protected void onResult(T result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        }.execute();
    }

    public static <T> void saveAsync(final String key, final T value, CancellableHandler handler, final ResultCallback<T> callback) {
        new BackgroundTask<T>(handler) {
            @Override
            protected T doInBackground() {
                put(key, value);
                return value;
            }

            @Override
            protected void onResult(T result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        }.execute();
    }

    /**
     * Loads the entry (or defValue), lets callback.onLoaded change it, and writes it back, all on
     * a worker thread.
     */
    public static <T> void loadAndSave(final String key, final T defValue, final ResultCallback<T> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (LOCK) {
                    T value = get(key, defValue);
                    callback.onLoaded(value);
                    put(key, value);
                }
            }
        }).start();
    }
}
