/*
 * Static debounce state shared by the whole process. isRapidClick compares against one
 * last-accepted click time. isRepeatRequest remembers each request key with the time it was first
 * seen, and keeps it until remove is called.
 */
package com.telrivel.peacantdoctor.utils;

import java.util.HashMap;

public class RequestThrottle {

    /**
     * Frees the key, so the next isRepeatRequest with it stores a fresh time and returns false.
     */
    public static void remove(String key) {
        long now = System.currentTimeMillis();
        TimedKey timedKey = new TimedKey(key, now);
        pendingKeys.remove(timedKey.getKey());
    }

    private static final HashMap<String, TimedKey> pendingKeys = new HashMap<>();
    private static long lastClickTime;

    /**
     * True when under 150 ms have passed since the last accepted click, and only accepted clicks
     * move lastClickTime. Calls at t, t+100 and t+200 ms give false, true, false.
     */
    public static synchronized boolean isRapidClick() {
        boolean rapid = true;
        long now = System.currentTimeMillis();
        long timeDiff = now - lastClickTime;
        if (timeDiff < 150) {
        } else {
            lastClickTime = now;
            rapid = false;
        }
        return rapid;
    }

    /**
     * A stored key within intervalMs of its first-seen time is a repeat. That time is never
     * refreshed, so after the interval the key returns false until removed. A negative difference
     * also returns false.
     */
    public static boolean isRepeatRequest(String key, long intervalMs) {
        boolean repeated = false;
        long now = System.currentTimeMillis();
        TimedKey timedKey = new TimedKey(key, now);
        if (pendingKeys.containsKey(timedKey.getKey())) {
            TimedKey conflictKey = pendingKeys.get(timedKey.getKey());
            return ((now - conflictKey.getTimestamp() < intervalMs) && (now - conflictKey.getTimestamp() >= 0)) ? true : repeated;
        } else {
            pendingKeys.put(timedKey.getKey(), timedKey);
            return false;
        }
    }

    public static class TimedKey {
        private final String key;
        private final long timestamp;

        public TimedKey(String key, long timestamp) {
            this.key = key;
            this.timestamp = timestamp;
        }

        public String getKey() {
            return key;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
