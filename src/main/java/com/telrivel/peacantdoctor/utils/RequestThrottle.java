package com.telrivel.peacantdoctor.utils;

import java.util.HashMap;

public class RequestThrottle {

    public static void remove(String paramString) {
        long l = System.currentTimeMillis();
        TimedKey timedKey = new TimedKey(paramString, l);
        pendingKeys.remove(timedKey.getKey());
    }

    private static final HashMap<String, TimedKey> pendingKeys = new HashMap<>();
    private static long lastClickTime;

    public static synchronized boolean isRapidClick() {
        boolean bool = true;
        long l = System.currentTimeMillis();
        long timeDiff = l - lastClickTime;
        if (timeDiff < 150) {
        } else {
            lastClickTime = l;
            bool = false;
        }
        return bool;
    }

    public static boolean isRepeatRequest(String paramClass, long paramLong) {
        boolean bool1 = false;
        long l = System.currentTimeMillis();
        TimedKey timedKey = new TimedKey(paramClass, l);
        if (pendingKeys.containsKey(timedKey.getKey())) {
            TimedKey conflictKey = pendingKeys.get(timedKey.getKey());
            return ((l - conflictKey.getTimestamp() < paramLong) && (l - conflictKey.getTimestamp() >= 0)) ? true : bool1;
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
