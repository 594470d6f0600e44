/*
 * Base for transfer tasks. It holds a lookup key, the main handler, the manager's shared callback
 * map and its key list, and registers the callback under the key at construction unless the
 * handler is already cancelled.
 */
package com.telrivel.peacantdoctor.base.net;

import de.greenrobot.common.StringUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

abstract class PendingTask {
    protected String key;
    CancellableHandler handler;
    ConcurrentHashMap<String, DispatchBase> tasks;
    ArrayList<Object> queue;

    PendingTask(String key, final CancellableHandler handler, ConcurrentHashMap<String, DispatchBase> tasks, ArrayList<Object> queue, DispatchBase task) {
        this.key = key;
        this.handler = handler;
        this.tasks = tasks;
        this.queue = queue;
        if (!handler.isCancelled()) {
            tasks.put(key, task);
        }
    }

    final String getKeyMd5() {
        return StringUtils.generateMD5String(key);
    }
}
