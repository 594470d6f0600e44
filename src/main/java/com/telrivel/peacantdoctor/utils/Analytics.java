package com.telrivel.peacantdoctor.utils;

import android.util.Log;

/**
 * Counts a user action by its event id. The analytics SDK behind it is a stand-in, so the event
 * is written to the log.
 */
public class Analytics {

    private static final String TAG = "Analytics";

    public static void onEvent(String eventId) {
        Log.d(TAG, "event " + eventId);
    }
}
