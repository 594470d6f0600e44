/*
 * Relays the results of a map-service keyword search of points of interest back to
 * LbsSearchActivity. The activity is held only through a weak reference, so a pending search does
 * not keep the screen alive. Only the list-result callback is used; detail results are ignored.
 */
package com.telrivel.peacantdoctor.base.PDBaiduMap;

import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;

import java.lang.ref.WeakReference;

class MyOnGetPoiSearchResultListener implements OnGetPoiSearchResultListener {

    WeakReference activityRef;

    public MyOnGetPoiSearchResultListener(LbsSearchActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        try {
            // get() returns null once the activity has been collected, and the exception that
            // follows is caught, so a late result is simply dropped.
            LbsSearchActivity activity = (LbsSearchActivity) this.activityRef.get();
            activity.showResult(poiResult);
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
    }
}
