// Stand-in for the Baidu location SDK (not served by any registry). The device's position is not
// measured: each start() delivers one fix read from the system property peacantdoctor.location,
// "lat,lng[,province,city,district,street]" (default: 39.9087,116.3975,北京市,北京市,东城区,东长安街),
// to the registered listeners on the main thread. As on a device, the fix comes a moment after
// start(), once the screen that asked for it has finished its own start-up. A device has one
// clock; on the host the app's clock (the main looper's) and the wall clock part, so the fix comes
// when the moment has passed on either, but never before the screen's start-up work on its worker
// threads has had some real time. The setting does not move, so one fix per start() is all that
// repeated scans would bring.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String DEFAULT_LOCATION = "39.9087,116.3975,北京市,北京市,东城区,东长安街";
    /** About the time a device takes for its first fix. */
    private static final long FIRST_FIX_MILLIS = 500;
    /** Real time the asking screen's own start-up work takes at most (reading its draft). */
    private static final long START_UP_MILLIS = 100;

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;
    private volatile int starts;

    public LocationClient(Context context) {
        // The context would reach the system location services, which the stand-in does not use.
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        started = true;
        final int start = ++starts;
        final long due = SystemClock.uptimeMillis() + FIRST_FIX_MILLIS;
        final Runnable deliver = new Runnable() {
            private boolean delivered;

            @Override
            public void run() {
                if (delivered || !started || start != starts) {
                    return;
                }
                delivered = true;
                BDLocation location = readSetting();
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(START_UP_MILLIS);
                    mainHandler.postAtTime(deliver, due);
                    Thread.sleep(FIRST_FIX_MILLIS - START_UP_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
                mainHandler.post(deliver);
            }
        }).start();
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The location of the setting; fields left out take the default's. A malformed number gives a
     * fix at 0,0, which callers treat as a failed fix.
     */
    public static BDLocation readSetting() {
        String[] def = DEFAULT_LOCATION.split(",");
        String[] parts = System.getProperty("peacantdoctor.location", DEFAULT_LOCATION).split(",");
        String[] v = new String[def.length];
        for (int i = 0; i < def.length; i++) {
            v[i] = i < parts.length && parts[i].trim().length() > 0 ? parts[i].trim() : def[i];
        }
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(v[0]);
            lng = Double.parseDouble(v[1]);
        } catch (NumberFormatException e) {
            lat = 0;
            lng = 0;
        }
        return new BDLocation(lat, lng, 30f, v[2], v[3], v[4], v[5]);
    }
}
