/*
 * Base location callback that checks each fix, stores valid ones in the shared LocationInfo
 * singleton, and then hands them to the subclass's onLocation together with a weakly held owner.
 * An invalid fix shows one error toast for the lifetime of the listener instance. The message is
 * picked by com.sina.weibo.sdk.a.c.a applied to the application context.
 */
package com.telrivel.peacantdoctor.base.PDBaiduMap;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;

import java.lang.ref.WeakReference;

public abstract class PDLocationListener implements BDLocationListener {
    /**
     * Never reset once set, so a listener instance shows at most one error toast across all failed
     * fixes.
     */
    private boolean hasShownError = false;
    final WeakReference ownerRef;


    public PDLocationListener(Object owner) {
        this.hasShownError = false;
        this.ownerRef = new WeakReference(owner);
    }

    public abstract void onLocation(WeakReference weakReference, BDLocation bDLocation);

    @Override
    public void onReceiveLocation(BDLocation bDLocation) {
        // Any latitude or longitude below 1.0 counts as a failure. For example, a fix at latitude
        // 0.5 or longitude -3.0 is rejected just like a null fix.
        if (bDLocation == null || bDLocation.getLatitude() < 1.0 || bDLocation.getLongitude() < 1.0) {
            if (com.sina.weibo.sdk.a.c.a(PDApplication.getInstance())) {
                if (!this.hasShownError) {
                    this.hasShownError = true;
                    ToastHelper.getInstance().setMessage("定位失败，请允许农医生GPS权限！").show();
                }
            } else if (!this.hasShownError) {
                this.hasShownError = true;
                ToastHelper.getInstance().setMessage("定位失败，网络太差！").show();
            }
            return;
        }
        try {
            // LocationInfo is updated before onLocation runs, so subclasses and other screens read
            // the new fix. Exceptions from any step, including onLocation, are swallowed.
            LocationInfo.getInstance().longitude = bDLocation.getLongitude();
            LocationInfo.getInstance().latitude = bDLocation.getLatitude();
            LocationInfo.getInstance().latLng = new LatLng(bDLocation.getLatitude(), bDLocation.getLongitude());
            LocationInfo.getInstance().province = bDLocation.getProvince();
            LocationInfo.getInstance().city = bDLocation.getCity();
            LocationInfo.getInstance().street = bDLocation.getStreet();
            LocationInfo.getInstance().district = bDLocation.getDistrict();
            onLocation(this.ownerRef, bDLocation);
        } catch (Throwable ex) {
        }
    }
}
