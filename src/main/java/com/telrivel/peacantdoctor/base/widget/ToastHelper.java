/*
 * Wraps one reusable Toast, so each message replaces the text of the same toast instead of
 * stacking new ones. getInstance lazily builds a shared instance on the application object under a
 * class-wide lock.
 */
package com.telrivel.peacantdoctor.base.widget;

import android.content.Context;
import android.widget.Toast;

import com.telrivel.peacantdoctor.base.PDApplication;

public class ToastHelper {
    private final Toast toast;
    private static ToastHelper instance = null;

    public ToastHelper(Context context) {
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    public static synchronized ToastHelper getInstance() {
        if (instance == null) {
            instance = new ToastHelper(PDApplication.getInstance());
        }
        return instance;
    }

    public ToastHelper setLongDuration() {
        toast.setDuration(Toast.LENGTH_LONG);
        return this;
    }

    /**
     * setText resets the duration to short, so setLongDuration must be chained after setText to
     * get a long toast.
     */
    public ToastHelper setText(CharSequence text) {
        toast.setText(text);
        setShortDuration();
        return this;
    }

    public ToastHelper setShortDuration() {
        toast.setDuration(Toast.LENGTH_SHORT);
        return this;
    }

    public void show() {
        toast.show();
    }
}
