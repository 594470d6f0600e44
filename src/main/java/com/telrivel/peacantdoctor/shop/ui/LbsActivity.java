/*
 * Location picker built on the Baidu map and location SDKs. initView turns on the my-location
 * layer and starts a LocationClient that reports to LbsLocationListener. It also registers
 * LbsMapClickListener for map taps and LbsSubmitClickListener for the confirm button, and each of
 * these is handed this activity. The package-visible fields selectedLatLng, marker, firstLocate
 * and markerIcon can be reached by those classes. Lifecycle callbacks are forwarded to mapView.
 */
package com.telrivel.peacantdoctor.shop.ui;

import android.os.Bundle;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;

public class LbsActivity extends BaseSlideActivity {

    private MapView mapView;
    BaiduMap baiduMap;
    LatLng selectedLatLng;
    Marker marker;
    private LocationClient mLocClient;
    private final LbsLocationListener locationListener = new LbsLocationListener(this);

    @Override
    protected void initView() {
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setSubmitButtonText("确定");
        titleBar.setTitle("选择位置");
        titleBar.setSubmitOnClick(new LbsSubmitClickListener(this));
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();

        // 开启定位图层
        baiduMap.setMyLocationEnabled(true);

        mLocClient = new LocationClient(this); // 声明LocationClient类
        mLocClient.registerLocationListener(locationListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a fix every 1000 ms; updates keep arriving until stop() is called in onDestroy.
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();

        baiduMap.setOnMapClickListener(new LbsMapClickListener(this));

    }

    boolean firstLocate = true;
    final BitmapDescriptor markerIcon = BitmapDescriptorFactory
            .fromResource(2130837671);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2130903093);
        // initView runs after setContentView so that findViewById can find the title bar and the
        // map view.
        initView();
        setSlideEnabled(true);
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Location updates and the location layer are switched off before the map view is
        // destroyed, so the listener gets no further fixes after teardown.
        mLocClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        super.onDestroy();
    }
}
