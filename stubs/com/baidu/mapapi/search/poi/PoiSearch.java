// Stand-in for the Baidu search SDK (not served by any registry). There is no place search
// service: the one place it knows is the location setting (see com.baidu.location.LocationClient).
// It is found when the keyword occurs in its street or address; otherwise the result holds no
// places, as the service answers when it finds none. Answers come on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (option == null || option.keyword == null) {
            return false;
        }
        BDLocation known = LocationClient.readSetting();
        String keyword = option.keyword.trim();
        List<PoiInfo> found = null;
        if (keyword.length() > 0 && (known.getAddrStr().contains(keyword) || known.getStreet().contains(keyword))) {
            PoiInfo poi = new PoiInfo();
            poi.name = known.getStreet();
            poi.address = known.getAddrStr();
            poi.city = known.getCity();
            poi.location = new LatLng(known.getLatitude(), known.getLongitude());
            found = new ArrayList<>();
            found.add(poi);
        }
        final PoiResult result = new PoiResult(found);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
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
