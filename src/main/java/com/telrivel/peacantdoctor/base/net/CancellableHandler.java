/*
 * Main-looper Handler with a one-way cancel flag. Once cancel is called, the IfActive methods drop
 * new work, but runnables already queued still run unless they are removed separately, as
 * NetworkManager.release does.
 */
package com.telrivel.peacantdoctor.base.net;

import android.os.Handler;
import android.os.Looper;

public class CancellableHandler extends Handler {

    private boolean cancelled = false;

    public CancellableHandler(Looper looper) {
        super(looper);
    }

    public void cancel() {
        cancelled = true;
    }

    public void postIfActive(Runnable action) {
        if (!cancelled) {
            post(action);
        }
    }

    public void postDelayedIfActive(Runnable action, long delayMillis) {
        if (!cancelled) {
            postDelayed(action, delayMillis);
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
