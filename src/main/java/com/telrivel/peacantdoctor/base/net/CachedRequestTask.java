/*
 * Drives one cached API request. onData parses the reply text into JSON and fills the ApiResponse
 * stored under key in the shared task map. For fresh network data that should be cached, it writes
 * the raw text to a file named by the key's MD5 in a background task. onResult and onError forward
 * to that ApiResponse's report methods, and readCache returns the stored text for a cached pass.
 */
package com.telrivel.peacantdoctor.base.net;

import com.android.volley.VolleyError;

import de.greenrobot.common.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import com.telrivel.peacantdoctor.base.BackgroundTask;
import com.telrivel.peacantdoctor.base.StoragePaths;

class CachedRequestTask extends PendingTask
{
    CachedRequestTask(String key, CancellableHandler handler, ConcurrentHashMap<String, DispatchBase> maps, ArrayList<Object> pending, DispatchBase dispatchBase)
    {
        super(key, handler, maps, pending, dispatchBase);
    }

    /**
     * getData is read through the map, so it must be called before tasks.remove(key). Otherwise the
     * lookup fails and the exception is swallowed.
     */
    void onError(VolleyError volleyError) {
        try {
            ((ApiResponse) tasks.get(key)).reportError(volleyError, handler);
            queue.remove(((ApiResponse) tasks.get(key)).getData());
            tasks.remove(key);
        } catch (Throwable th) {
        }
    }

    /**
     * A cached result leaves the map entry in place so the later network reply can still find its
     * ApiResponse; only a network result removes it and its pending queue entry.
     */
    void onResult(String data, boolean isFromCache) {
        try {
            ((ApiResponse) tasks.get(key)).reportResult(data, handler, isFromCache);
            if (!isFromCache) {
                queue.remove(((ApiResponse) tasks.get(key)).getData());
                tasks.remove(key);
            }
        } catch (Throwable th) {
        }
    }

    public void onData(final String fileData, boolean needCache, final boolean isFromCache) {
        try {
            // Text that is not valid JSON throws here, before parseHeader; for network data the
            // exception is reported through onError.
            JSONObject data = new JSONObject(fileData);

            ((ApiResponse) tasks.get(key)).parseHeader(data);
            ((ApiResponse) tasks.get(key)).parseBody(data, isFromCache);
            // Text that came from the cache is never written back, and callers that did not ask
            // for caching skip the file write.
            if (!needCache || isFromCache) {
                return;
            }

            new BackgroundTask<Integer>(handler) {
                @Override
                protected Integer doInBackground()
                {
                    try {
                        File file = new File(new StringBuilder(StoragePaths.getCacheDir2()).append(File.separator).append(getKeyMd5()).toString());
                        FileUtils.writeUtf8(file, fileData);
                    } catch (Exception e) {
                    }

                    return 0;
                }
            }.execute();
        } catch (Exception e) {
            // A broken cache file is ignored silently, while bad network data becomes a
            // VolleyError for the handler.
            if (!isFromCache) {
                onError(new VolleyError(e));
            }
        }
    }

    String readCache() {
        try {
            // Any read failure, such as no cache file yet, returns an empty string rather than
            // null.
            return FileUtils.readUtf8(new File(new StringBuilder(StoragePaths.getCacheDir2()).append(File.separator).append(getKeyMd5()).toString()));
        } catch (Exception e) {
            return "";
        }
    }
}
