/*
 * Lets the user pick a location by panning a Baidu map, shows the address of the map centre, and
 * returns the choice to the caller. When a pan ends, the map centre becomes selectedLatLng and a
 * reverse geocode request is sent; its answer, delivered through a weakly held listener, sets
 * address and city. A location client polls the device position to draw the my-location marker
 * and, if nothing is selected yet, centres the map on the first fix. Confirming, cancelling,
 * locating and searching are handled in onClick.
 */
package com.telrivel.peacantdoctor.base.baidumap;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.lang.ref.WeakReference;

public class LbsSelectActivity extends BaseActivity implements View.OnClickListener {
    private String address;
    private String city = "北京";
    private BaseTitleBar titleBar6;
    private MapView mapView;
    private BaiduMap baiduMap;
    private LocationClient locationClient;
    private TextView addressText;
    private View cancelButton;
    private View locateButton, searchButton;
    private GeoCoder geoCoder;
    private ReverseGeoCodeOption reverseOption;
    private MyOnGetGeoCoderResultListener geoListener;
    private boolean showCancel = true;

    public LatLng selectedLatLng;

    /**
     * Keeps only a weak reference to the activity; a result arriving after the activity is gone
     * throws inside the try and is dropped.
     */
    private static class MyOnGetGeoCoderResultListener implements OnGetGeoCoderResultListener {
        WeakReference<LbsSelectActivity> activityRef;

        public MyOnGetGeoCoderResultListener(LbsSelectActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            try {
                activityRef.get().applyAddress(reverseGeoCodeResult);
            } catch (Throwable ignore) {

            }
        }
    }

    private void applyAddress(ReverseGeoCodeResult geoResult) {
        // A null result or an empty address shows a fixed placeholder message and leaves city
        // unchanged.
        if (geoResult == null || TextUtils.isEmpty(geoResult.getAddress())) {
            address = "暂时无法显示位置";
        } else {
            address = geoResult.getAddress();
            // city is taken from the first POI only when that POI has a non-empty city. Otherwise
            // the previous city, initially the default, is kept for the next search.
            if (geoResult.getPoiList() != null && geoResult.getPoiList().size() > 0 && !TextUtils.isEmpty(geoResult.getPoiList().get(0).city)) {
                city = geoResult.getPoiList().get(0).city;
            }
        }
        addressText.setText(address);
    }

    public void requestAddress(LatLng latLng) {
        if (latLng == null) {
            return;
        }
        // Each time an address is requested, the cancel button's visibility follows the
        // BUNDLE_LBS_SHOW_CANCEL extra.
        cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        addressText.setText("获取信息中");
        // The listener is set again before every request so that the answer reaches applyAddress.
        reverseOption.location(new LatLng(latLng.latitude, latLng.longitude));
        geoCoder.setOnGetGeoCodeResultListener(geoListener);
        geoCoder.reverseGeoCode(reverseOption);
    }

    public void moveMapTo(LatLng latLng) {
        if (latLng == null) {
            return;
        }
        // Zoom jumps to level 14 at once, then the centre animates to the target. The end of that
        // animation fires onMapStatusChangeFinish, which selects the new centre and requests its
        // address.
        MapStatusUpdate zoomUpdate = MapStatusUpdateFactory.zoomTo(14);
        baiduMap.setMapStatus(zoomUpdate);

        MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newLatLng(latLng);
        baiduMap.animateMapStatus(mapUpdate);
    }

    /**
     * Runs for each location fix. Only a fix arriving while nothing is selected moves the map;
     * other fixes just update the marker.
     */
    PDLocationListener<LbsSelectActivity> locationListener = new PDLocationListener<LbsSelectActivity>(this) {
        @Override
        public void handleLocation(WeakReference<LbsSelectActivity> reference, BDLocation bdLocation) {
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius())
                    .direction(100)
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude()).build();
            reference.get().baiduMap.setMyLocationData(locData);
            // A position passed in by the caller, a previous fix or a finished pan all count as a
            // selection, so later fixes do not override the user's choice.
            if (reference.get().selectedLatLng == null) {
                reference.get().selectedLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                reference.get().moveMapTo(reference.get().selectedLatLng);
            }
        }
    };

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // BUNDLE_LATLNG may be absent, which leaves selectedLatLng null until the first
            // location fix or pan.
            selectedLatLng = bundle.getParcelable("BUNDLE_LATLNG");
            showCancel = bundle.getBoolean("BUNDLE_LBS_SHOW_CANCEL", true);
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.lbs_select_layout);
        geoCoder = GeoCoder.newInstance();
        reverseOption = new ReverseGeoCodeOption();
        geoListener = new MyOnGetGeoCoderResultListener(this);
        titleBar6 = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar6.applyStatusBar(this);
        titleBar6.setSubmitOnClick(this);
        titleBar6.showSubmitButton();
        titleBar6.setSubmitButtonText("确定");
        titleBar6.setTitle("滑动地图改变位置");
        mapView = (MapView) findViewById(R.id.map_view);
        locateButton = findViewById(R.id.locate_button);
        locateButton.setOnClickListener(this);
        searchButton = findViewById(R.id.search_button);
        searchButton.setOnClickListener(this);

        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setBuildingsEnabled(false);

        locationClient = new LocationClient(PDApplication.getInstance());
        locationClient.registerLocationListener(locationListener); //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll asks for fixes in the latitude/longitude system Baidu maps use, so they can be
        // placed on the map as they are.
        option.setCoorType("bd09ll");
        // Scan span 1000 asks for a fix about every 1000 ms, until the client is stopped in
        // onDestroy.
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();

        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Every finished pan or zoom, including those started by moveMapTo, makes the map
                // centre the selection.
                selectedLatLng = mapStatus.target;
                requestAddress(selectedLatLng);
            }
        });
        addressText = (TextView) findViewById(R.id.address);
        addressText.setOnClickListener(this);
        cancelButton = findViewById(R.id.not_show_address);
        cancelButton.setOnClickListener(this);
        MapViewUtils.hideZoomControl(mapView, baiduMap, false);

        // With a LatLng from the caller, the map starts there and its address is fetched. With
        // none, both calls return and the first location fix moves the map instead.
        moveMapTo(selectedLatLng);
        requestAddress(selectedLatLng);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onClick(View clickView) {
        // Quick repeated clicks are dropped according to RequestThrottle before any branch runs.
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        // Tapping the address or the confirm button returns the selection. The launching intent is
        // reused as the result data, so its own extras go back too.
        if (clickView == addressText || (titleBar6 != null && titleBar6.getSubmitButton() == clickView)) {
            Intent intent = getIntent();
            if (selectedLatLng != null) {
                intent.putExtra("BUNDLE_LAT", selectedLatLng.latitude);
                intent.putExtra("BUNDLE_LNG", selectedLatLng.longitude);
            }
            // address is null until a reverse geocode has answered; after that it holds either an
            // address or the placeholder message.
            intent.putExtra("BUNDLE_DISTRICT", address);
            intent.putExtra("BUNDLE_LBS_NO", false);
            // The caller receives result code 7, not RESULT_OK, with BUNDLE_LBS_NO false marking a
            // real choice.
            setResult(7, intent);
            finish();
        } else if (clickView == cancelButton) {
            // Cancel returns no coordinates, only the current address text and BUNDLE_LBS_NO true.
            Intent intent = getIntent();
            intent.putExtra("BUNDLE_DISTRICT", address);
            intent.putExtra("BUNDLE_LBS_NO", true);
            setResult(7, intent);
            finish();
        } else if (clickView == locateButton) {
            // While LocationInfo holds no position, a toast asks the user to wait and the map
            // stays where it is.
            if (LocationInfo.getInstance().latLng == null) {
                ToastHelper toast = ToastHelper.getInstance();
                toast.setText("定位中，请稍后！");
                toast.show();
            } else {
                moveMapTo(LocationInfo.getInstance().latLng);
            }
        } else if (clickView == searchButton) {
            // The current city, from the last geocode or the default, scopes the search. Request
            // code 5 is matched in onActivityResult.
            Intent intent = new Intent();
            intent.putExtra("BUNDLE_CITY", city);
            intent.setClass(this, LbsSearchActivity.class);
            startActivityForResult(intent, 5);
        }
    }

    /**
     * A place picked on the search screen moves the map there; the end of that pan selects it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to request 5 that carries data is used; a missing BUNDLE_LATLNG
        // makes moveMapTo return without moving.
        if (requestCode == 5 && resultCode == RESULT_OK && data != null) {
            moveMapTo((LatLng) data.getParcelableExtra("BUNDLE_LATLNG"));
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown releases the geocoder and the map view, then stops the location client and
        // removes its listener so no more fixes arrive.
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        if (mapView != null) {
            try {
                // An exception from the map view's own teardown is ignored so that the remaining
                // cleanup still runs.
                mapView.onDestroy();
            } catch (Throwable t) {

            }
        }
        if (locationClient != null && locationListener != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The map view is paused and resumed together with the activity.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }
}
