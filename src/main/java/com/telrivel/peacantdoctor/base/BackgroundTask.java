package com.telrivel.peacantdoctor.base;

import android.util.Log;

import com.telrivel.peacantdoctor.base.net.CancellableHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs doInBackground on a worker thread and hands its result to onResult on the handler's
 * thread. cancel() interrupts the worker and drops the result; a cancelled handler drops it too.
 */
public abstract class BackgroundTask<T> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final CancellableHandler handler;
    private volatile boolean cancelled = false;
    private Future<?> future;

    public BackgroundTask(CancellableHandler handler) {
        this.handler = handler;
    }

    protected abstract T doInBackground();

    protected void onResult(T result) {
    }

    public final void execute() {
        future = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                T value = null;
                try {
                    value = doInBackground();
                } catch (RuntimeException e) {
                    Log.e("BackgroundTask", "doInBackground failed", e);
                }
                final T result = value;
                postToUi(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            onResult(result);
                        }
                    }
                });
            }
        });
    }

    public void cancel() {
        cancelled = true;
        if (future != null) {
            future.cancel(true);
        }
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    /**
     * Runs action on the handler's thread unless this task or the handler is cancelled.
     */
    protected final void postToUi(Runnable action) {
        if (!cancelled && handler != null) {
            handler.postIfActive(action);
        }
    }
}
