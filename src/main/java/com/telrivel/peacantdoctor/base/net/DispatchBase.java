/*
 * Base for callbacks: dispatch posts only when both arguments are non-null and the handler is not
 * cancelled.
 */
package com.telrivel.peacantdoctor.base.net;

abstract class DispatchBase {

    final void dispatch(final CancellableHandler handler,
                        final Runnable runnable) {
        if (handler != null && runnable != null) {
            handler.postIfActive(runnable);
        }
    }
}
