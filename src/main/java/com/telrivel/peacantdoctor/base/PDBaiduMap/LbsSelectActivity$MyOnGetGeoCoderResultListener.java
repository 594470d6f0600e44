/*
 * Passes reverse-geocoding results from the map service's GeoCoder to
 * LbsSelectActivity.showAddress. The activity is held only through a weak reference, so an
 * outstanding request does not keep it alive. Forward-geocode results are ignored, because the
 * activity only asks for coordinate-to-address lookups.
 */
package com.telrivel.peacantdoctor.base.PDBaiduMap;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.lang.ref.WeakReference;

class MyOnGetGeoCoderResultListener implements OnGetGeoCoderResultListener {

    WeakReference activityRef;

    public MyOnGetGeoCoderResultListener(LbsSelectActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        try {
            // If the activity has already been collected, the null dereference is caught and the
            // address result is discarded.
            LbsSelectActivity activity = (LbsSelectActivity) this.activityRef.get();
            activity.showAddress(reverseGeoCodeResult);
        } catch (Throwable throwable) {
        }
    }
}
