/*
 * Looks up its callback by key in the shared map and forwards progress or completion to it. A done
 * progress or a completion removes the key, so later calls find nothing. Any throwable, including
 * a missing entry after removal or after release clears the map, is swallowed, so those calls do
 * nothing.
 */
package com.telrivel.peacantdoctor.base.net;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

class ProgressTask extends PendingTask {

    ProgressTask(String key, CancellableHandler handler, ConcurrentHashMap<String, DispatchBase> tasks, ArrayList<Object> queue, DispatchBase task) {
        super(key, handler, tasks, queue, task);
    }

    void notifyProgress(long progress, long total, boolean completed, CancellableHandler handler) {
        try {
            ProgressCallback task = ((ProgressCallback) tasks.get(key));
            task.dispatchProgress(progress, total, completed, handler);
            if (completed) {
                tasks.remove(key);
            }
        } catch (Throwable e) {

        }
    }

    public void notifyComplete(CancellableHandler handler) {
        try {
            ProgressCallback task = ((ProgressCallback) tasks.get(key));
            task.dispatchComplete(handler);
            tasks.remove(key);
        } catch (Throwable e) {

        }
    }
}
