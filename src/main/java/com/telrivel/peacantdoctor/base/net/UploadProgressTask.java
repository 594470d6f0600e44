/*
 * Looks up the UploadCallback stored under this task's key and forwards upload events to it,
 * removing the entry after success or failure; any error, including a missing entry, is swallowed.
 */
package com.telrivel.peacantdoctor.base.net;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 上传请求任务处理类
 * 单条记录对应
 */
class UploadProgressTask extends PendingTask
{
    UploadProgressTask(String key, CancellableHandler handler, ConcurrentHashMap<String, DispatchBase> maps, ArrayList<Object> pending, DispatchBase dispatchBase)
    {
        super(key, handler, maps, pending, dispatchBase);
    }

    void dispatchFailure(String key) {
        try {
            ((UploadCallback) tasks.get(this.key)).reportFailure(key, handler);
            tasks.remove(this.key);
        } catch (Throwable th) {
        }
    }

    /**
     * The map lookup uses this.key, while the key argument goes to the callback. Example: 512 of
     * 2048 bytes gives 25 percent; a totalSize of 0 gives Infinity or NaN in float, which casts to
     * Integer.MAX_VALUE or 0.
     */
    void dispatchProgress(final String key, long currentSize, long totalSize) {
        try {
            ((UploadCallback) tasks.get(this.key)).reportProgress(currentSize, totalSize, key, (int) ((((float) currentSize) * 100.0f) / ((float) totalSize)), handler);
        } catch (Throwable th) {
        }
    }

    void dispatchSuccess(final String key) {
        try {
            ((UploadCallback) tasks.get(this.key)).reportSuccess(key, handler);
            tasks.remove(this.key);
        } catch (Throwable ignored) {
        }
    }
}
