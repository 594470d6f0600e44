/*
 * Callback base whose onProgress and onComplete hooks do nothing by default. The dispatch methods
 * post them to run on the handler's thread, and nothing is posted once the handler is cancelled.
 * done is true only on the final progress call.
 */
package com.telrivel.peacantdoctor.base.net;

public class ProgressCallback extends DispatchBase {

    protected ProgressCallback() {
    }

    public void onProgress(final long progress, final long total, final boolean done) {
    }

    public void onComplete() {

    }

    void dispatchProgress(final long progress, final long total, final boolean done,
                          CancellableHandler handler) {
        dispatch(handler, new Runnable() {

            @Override
            public void run() {
                onProgress(progress, total, done);
            }
        });
    }

    void dispatchComplete(CancellableHandler handler) {
        dispatch(handler, new Runnable() {

            @Override
            public void run() {
                onComplete();
            }
        });
    }
}
