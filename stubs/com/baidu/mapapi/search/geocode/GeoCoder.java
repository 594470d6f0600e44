// Stand-in for the Baidu search SDK (not served by any registry). There is no geocoding service:
// the one place it knows is the location setting (see com.baidu.location.LocationClient). A point
// within 1 km of it is answered with its address and a place entry; any other point with no
// address, as the service answers where it finds none. Answers come on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        BDLocation known = LocationClient.readSetting();
        double distance = DistanceUtil.getDistance(option.location,
                new LatLng(known.getLatitude(), known.getLongitude()));
        final ReverseGeoCodeResult result;
        if (distance >= 0 && distance <= 1000) {
            PoiInfo poi = new PoiInfo();
            poi.name = known.getStreet();
            poi.address = known.getAddrStr();
            poi.city = known.getCity();
            List<PoiInfo> pois = new ArrayList<>();
            pois.add(poi);
            result = new ReverseGeoCodeResult(known.getAddrStr(), pois);
        } else {
            result = new ReverseGeoCodeResult(null, null);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
