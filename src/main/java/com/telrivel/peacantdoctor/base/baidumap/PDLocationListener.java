/*
 * Receives location callbacks and treats a null fix, or one with latitude or longitude below 1, as
 * a failure. Otherwise it copies the fix into the shared LocationInfo and then hands it to the
 * subclass's handleLocation. A failure shows a toast worded by whether the network is connected,
 * but only the first failure seen by this listener instance does so. The handler is held weakly,
 * so subclasses get the reference itself and must expect get() to return null once the handler is
 * collected.
 */
package com.telrivel.peacantdoctor.base.baidumap;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;

import java.lang.ref.WeakReference;

import lib.network.util.android.connectivity.NetworkUtils;

public abstract class PDLocationListener<T> implements BDLocationListener {
    /**
     * A weak reference does not keep the handler reachable, so this listener can outlive it.
     */
    final WeakReference<T> listenerRef;
    /**
     * Set on the first failure and never cleared, so later failures stay silent even after a good
     * fix arrives in between.
     */
    private boolean errorShown = false;

    public PDLocationListener(T handler) {
        listenerRef = new WeakReference<>(handler);
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Zero, and any negative latitude or longitude, counts as a failed fix.
        if (bdLocation == null || bdLocation.getLatitude() < 1
                || bdLocation.getLongitude() < 1) {
            if (NetworkUtils.isNetworkConnected(PDApplication.getInstance())) {
                if (errorShown) {
                    return;
                }
                errorShown = true;
                ToastHelper toast = ToastHelper.getInstance();
                toast.setText("定位失败，请允许农医生GPS权限！");
                toast.show();
            } else {
                if (errorShown) {
                    return;
                }
                errorShown = true;
                ToastHelper toast = ToastHelper.getInstance();
                toast.setText("定位失败，网络太差！");
                toast.show();
            }
            return;
        }
        // Any Throwable, including one from handleLocation, is logged here and never reaches
        // the location client.
        try {
            // LocationInfo is filled before handleLocation runs, so the handler can read the new
            // values from it.
            LocationInfo.getInstance().longitude = bdLocation.getLongitude();
            LocationInfo.getInstance().latitude = bdLocation.getLatitude();
            LocationInfo.getInstance().latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            LocationInfo.getInstance().province = bdLocation.getProvince();
            LocationInfo.getInstance().city = bdLocation.getCity();
            LocationInfo.getInstance().street = bdLocation.getStreet();
            LocationInfo.getInstance().district = bdLocation.getDistrict();
            this.handleLocation(listenerRef, bdLocation);
        } catch (Throwable e) {
            Log.e("PDLocationListener", "Location handling failed", e);
        }
    }

    public abstract void handleLocation(WeakReference<T> ref, BDLocation bdLocation);
}
