/*
 * Lets the user pick a location on a map and returns it to the caller. initView starts a location
 * client and attaches a map-status listener, then centres the map on the coordinates passed in and
 * reverse-geocodes them. Each geocode answer arrives through a weakly held listener in
 * showAddress, which stores the address text and, when available, the city. Confirming or
 * cancelling returns result code 7 with the location, address and a cancel flag. The city button
 * opens LbsSearchActivity for the current city. Pause, resume and destroy are forwarded to the
 * MapView, and the geocoder and location client are released on destroy.
 */
package com.telrivel.peacantdoctor.base.PDBaiduMap;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.BaseTextView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.utils.ClickGuard;

public class LbsSelectActivity extends BaseActivity implements View.OnClickListener {
    private MapView mapView;
    /**
     * One option object is reused by every requestAddress call; only its location is replaced each
     * time.
     */
    private ReverseGeoCodeOption reverseGeoCodeOption;
    private BaseTitleBar titleBar;
    private BaseTextView addressText;
    private GeoCoder geoCoder;
    private MyOnGetGeoCoderResultListener geoCoderListener;
    /**
     * Null until the first showAddress call, and sent back to the caller as BUNDLE_DISTRICT on
     * both confirm and cancel.
     */
    private String address;
    private View myLocationButton;
    private View cityButton;
    private LocationClient locationClient;
    private boolean showCancel = true;
    /**
     * Starts as this default and is replaced by the city of the first POI in a geocode answer. It
     * is what the city button passes to the search screen.
     */
    private String city = "北京";
    BaiduMap baiduMap;
    /**
     * Read from the intent and returned as BUNDLE_LAT/BUNDLE_LNG on confirm. When null, no
     * coordinates are returned.
     */
    public LatLng selectedLatLng;

    private View cancelButton;

    /**
     * Built in the field initializer, so it already exists when initView registers it and when
     * onDestroy unregisters it.
     */
    PDLocationListener locationListener = new SelectLocationListener(this, this);

    /**
     * Null is ignored. Otherwise the zoom is set to level 14 at once, and then the centre is
     * animated to the given point.
     */
    public void moveToLocation(LatLng location) {
        if (location != null) {
            MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(14f);
            baiduMap.setMapStatus(update);
            MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLng(location);
            baiduMap.animateMapStatus(u2);
        }
    }

    @Override
    protected boolean isSlideBackEnabled() {
        return false;
    }

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Missing or absent coordinates leave this null, so the initial move and address
            // lookup in initView do nothing and the address text keeps its layout value.
            selectedLatLng = b.getParcelable("BUNDLE_LATLNG");
            showCancel = b.getBoolean("BUNDLE_LBS_SHOW_CANCEL", true);
        }
    }

    @Override
    protected void initView() {
        setContentView(2130903100);
        geoCoder = GeoCoder.newInstance();
        reverseGeoCodeOption = new ReverseGeoCodeOption();
        geoCoderListener = new MyOnGetGeoCoderResultListener(this);
        titleBar = (BaseTitleBar) findViewById(2131558529);
        titleBar.setBackOnClick(this);
        titleBar.setSubmitOnClick(this);
        titleBar.applyDefaultStyle();
        titleBar.setSubmitButtonText("确定");
        titleBar.setTitle("拖动地图微调位置");
        mapView = (MapView) findViewById(2131558678);
        myLocationButton = findViewById(2131558682);
        myLocationButton.setOnClickListener(this);
        cityButton = findViewById(2131558584);
        cityButton.setOnClickListener(this);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setBuildingsEnabled(false);
        locationClient = new LocationClient(PDApplication.getInstance());
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A 1000 ms scan span makes the client deliver a fix about every second until
        // locationClient.stop() runs in onDestroy.
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();
        baiduMap.setOnMapStatusChangeListener(new MapStatusListener(this));

        addressText = (BaseTextView) findViewById(2131558681);
        addressText.setOnClickListener(this);
        cancelButton = findViewById(2131558680);
        cancelButton.setOnClickListener(this);

        MapViewHelper.setupMap(mapView, baiduMap);

        // These calls must come after baiduMap, cancelButton and addressText are assigned above,
        // because both use them.
        moveToLocation(selectedLatLng);
        requestAddress(selectedLatLng);
    }

    /**
     * Null is ignored. Otherwise the cancel button's visibility is set, a placeholder text is
     * shown, and an asynchronous lookup is issued. The listener is re-attached on every call, and
     * the answer comes back in showAddress.
     */
    public void requestAddress(LatLng location) {
        if (location != null) {
            cancelButton.setVisibility(showCancel ? 0 : 8);
            addressText.setText("获取信息中");
            reverseGeoCodeOption.location(new LatLng(location.latitude, location.longitude));
            geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
            geoCoder.reverseGeoCode(reverseGeoCodeOption);
        }
    }

    void showAddress(ReverseGeoCodeResult result) {
        // A failed lookup shows a fallback message and leaves city unchanged.
        if (result == null || TextUtils.isEmpty(result.getAddress())) {
            address = "暂时无法显示位置";
        } else {
            address = result.getAddress();
            // The city is updated only when the first POI has a non-empty city. Later POIs are
            // never consulted.
            if (result.getPoiList() != null && result.getPoiList().size() > 0 &&
                    !TextUtils.isEmpty(((PoiInfo) result.getPoiList().get(0)).city)) {
                city = ((PoiInfo) result.getPoiList().get(0)).city;
            }
        }
        addressText.setText(address);
    }

    @Override
    public void onClick(View view) {
        if (!ClickGuard.isFastClick()) {
            if (view == addressText || (titleBar != null && titleBar.getSubmitButton() == view)) {
                // The launching intent is reused as the result, so any extras the caller sent come
                // back alongside the new ones.
                Intent intent = getIntent();
                if (selectedLatLng != null) {
                    intent.putExtra("BUNDLE_LAT", selectedLatLng.latitude);
                    intent.putExtra("BUNDLE_LNG", selectedLatLng.longitude);
                }
                intent.putExtra("BUNDLE_DISTRICT", address);
                // BUNDLE_LBS_NO is false on confirm and true on cancel. Cancel sends the current
                // address but never the coordinates.
                intent.putExtra("BUNDLE_LBS_NO", false);
                setResult(7, intent);
                finish();
            } else if (view == cancelButton) {
                Intent intent = getIntent();
                intent.putExtra("BUNDLE_DISTRICT", address);
                intent.putExtra("BUNDLE_LBS_NO", true);
                setResult(7, intent);
                finish();
            } else if (view == myLocationButton) {
                // LocationInfo.latLng is filled by PDLocationListener on the first valid fix, so
                // before that the user only gets a toast.
                if (LocationInfo.getInstance().latLng == null) {
                    ToastHelper.getInstance().setMessage("定位中，请稍后！").show();
                } else {
                    moveToLocation(LocationInfo.getInstance().latLng);
                }
            } else if (view == cityButton) {
                Intent intent = new Intent();
                intent.putExtra("BUNDLE_CITY", city);
                intent.setClass(this, LbsSearchActivity.class);
                // Opens the POI search with request code 5 and the current city as BUNDLE_CITY.
                startActivityForResult(intent, 5);
            }
        }
    }

    @Override
         protected void onDestroy() {
        // The geocoder is destroyed first so no pending lookup calls back during teardown. Map
        // destruction errors are ignored.
        if (geoCoder != null)
            geoCoder.destroy();
        if (mapView != null)
            try {
                mapView.onDestroy();
            } catch (Throwable tr) {
            }
        if (locationClient != null && locationListener != null) {
            // Updates are stopped before the listener is unregistered, so no further fixes are
            // delivered to it.
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // MapView needs the host's pause and resume forwarded to it to suspend and restart map
        // rendering.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }
}
