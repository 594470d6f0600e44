/*
 * Shows one shop on a Baidu map with an info card at its position, sets zoom 14 and animates the
 * centre to the shop. Meanwhile a location client keeps updating the user's position in the map's
 * location layer and in the shared LocationInfo singleton. Tapping the card builds a Baidu Maps
 * driving-directions intent from the last stored user position to the shop, and shows a toast if
 * that fails. The shop comes from a parcelable extra read in initData; onCreate draws it after
 * super.onCreate, using the map set up in initViews. The map view receives pause, resume and
 * destroy calls, and the location client is stopped and unregistered on destroy.
 */
package com.telrivel.peacantdoctor.shop.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.baidumap.LocationInfo;
import com.telrivel.peacantdoctor.base.baidumap.PDLocationListener;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.shop.model.ShopModel;
import com.telrivel.peacantdoctor.shop.widget.MapCardView;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.lang.ref.WeakReference;

public class ShopLbsDetailActivity extends BaseActivity {

    private ShopModel    shopModel;
    /**
     * 地图对象
     */
    private MapView      mapView;
    /**
     * 地图的操作相关类
     */
    private BaiduMap     baiduMap;
    /**
     * 显示气泡文本展示屏相关类
     */
    private InfoWindow   infoWindow;
    /**
     * 农资店位置
     */
    private LatLng       shopLatLng;
    /**
     * 定位器
     */
    private LocationClient   locationClient;
    /**
     * title bar
     */
    private BaseTitleBar     titleBar;

    /**
     * The listener keeps the activity only as a WeakReference. Each fix is turned into
     * MyLocationData with a fixed direction of 100 and is also stored in LocationInfo, which the
     * directions link reads.
     */
    PDLocationListener<ShopLbsDetailActivity> locationListener = new PDLocationListener<ShopLbsDetailActivity>(this) {
        @Override
        public void handleLocation(WeakReference<ShopLbsDetailActivity> activity, BDLocation location) {
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100f).latitude(
                    location.getLatitude()).longitude(location.getLongitude()).build();
            LocationInfo.getInstance().latitude = locData.latitude;
            LocationInfo.getInstance().longitude = locData.longitude;
            activity.get().baiduMap.setMyLocationData(locData);
        }
    };

    @Override
    protected void initViews() {
        setContentView(R.layout.shop_map_layout);
        titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.hideSubmitButton();
        titleBar.setTitle("选择位置");

        mapView = (MapView) findViewById(R.id.shop_map_view);
        baiduMap = mapView.getMap();

        // 开启定位图层
        baiduMap.setMyLocationEnabled(true);

        // 定位初始化
        locationClient = new LocationClient(PDApplication.getInstance());
        // The client is built on the application context, and the listener registered here is
        // removed again in stopLocation.
        locationClient.registerLocationListener(locationListener);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // Fixes come in bd09ll coordinates, and a scan span of 1000 ms asks for a new fix every
        // second instead of a single one.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();

        hideZoomControls();
    }

    @Override
    protected void initData() {
        super.initData();

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // Without extras, shopModel stays null and showShopOnMap returns without drawing
            // anything.
            shopModel = extra.getParcelable("BUNDLE_SHOPMODEL");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showShopOnMap(shopModel);
    }

    /**
     * 在地图上显示农资店位置
     */
    private void showShopOnMap(ShopModel shopModel) {
        if (shopModel == null)
            return;

        // The title comes from the field, while the rest uses the parameter; both callers pass the
        // field, so they are the same object.
        titleBar.setTitle(this.shopModel.name);
        titleBar.applyStatusBar(this);

        // The shop's coordinates are used as-is, so they must already be in the map's coordinate
        // system.
        LatLng latLng = new LatLng(shopModel.latitude, shopModel.longitude);
        InfoWindow.OnInfoWindowClickListener infoWindowClickListener = new InfoWindow.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick() {
                if (RequestThrottle.isRapidClick())
                    return;

                try {
                    // The origin is the last LocationInfo fix and the destination is the shop,
                    // with the shop name URI-encoded. Intent.getIntent parses the intent: URI, and
                    // any Throwable, such as a missing map app, leads to the toast.
                    String uri = String.format(
                            "intent://map/direction?origin=latlng:%s,%s|name:%s" +
                            "&destination=latlng:%s,%s|name:%s&mode=driving&src=yourCompanyName|yourAppName#Intent;" +
                            "scheme=bdapp;package=com.baidu.BaiduMap;end", LocationInfo.getInstance().latitude,
                            LocationInfo.getInstance().longitude, "我的位置",
                            ShopLbsDetailActivity.this.shopModel.latitude,
                            ShopLbsDetailActivity.this.shopModel.longitude,
                            Uri.encode(ShopLbsDetailActivity.this.shopModel.name));
                    Intent intent = Intent.getIntent(uri);
                    startActivity(intent);
                } catch (Throwable e) {
                    ToastHelper toast = ToastHelper.getInstance();
                    toast.setText("请下载百度地图App，进行导航！");
                    toast.show();
                }
            }
        };
        MapCardView mapCard = new MapCardView(this);
        mapCard.setInfo(shopModel);
        // The card view is rendered to a bitmap and placed at the shop point with a vertical
        // offset of -47, so it sits off the marker position.
        infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(mapCard.getInnerView()), latLng, -47,
                                    infoWindowClickListener);
        baiduMap.showInfoWindow(infoWindow);

        shopLatLng = new LatLng(latLng.latitude, latLng.longitude);
        // The zoom is applied at once, while the move to the shop is animated.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(14);
        baiduMap.setMapStatus(mapStatusUpdate);
        MapStatusUpdate centerUpdate = MapStatusUpdateFactory.newLatLng(shopLatLng);
        baiduMap.animateMapStatus(centerUpdate);
    }

    // 停止定位
    private void stopLocation() {
        // Clearing the reference to null makes repeat calls do nothing.
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
            locationClient = null;
        }
    }

    /**
     * 销毁处理
     */
    @Override
    protected void onDestroy() {
        // Errors from the map's destroy are ignored so that location updates still get stopped
        // before super.onDestroy.
        if (mapView != null) {
            try {
                mapView.onDestroy();
            } catch (Throwable ignore) {
            }
        }
        stopLocation();
        super.onDestroy();
    }

    /**
     * 重新进入
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This redraws from the shopModel already held; the new intent's extras are not read here.
        showShopOnMap(shopModel);
    }

    @Override
    public void onPause() {
        // The map view's pause and resume are forwarded before the base class handles them.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    /**
     * 隐藏地图自带的缩放按钮
     */
    public void hideZoomControls() {
        // Scans the map's children twice for a ZoomControls view and hides the one found each
        // time. It then turns on the compass and removes the map's child at index 1.
        int count = mapView.getChildCount();
        ZoomControls zoomControls = null;
        for (int i = 0; i < count; i++) {
            View child = mapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoomControls = (ZoomControls) child;
                break;
            }
        }
        zoomControls.setVisibility(View.GONE);
        count = mapView.getChildCount();
        zoomControls = null;
        for (int i = 0; i < count; i++) {
            View child = mapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoomControls = (ZoomControls) child;
                break;
            }
        }
        zoomControls.setVisibility(View.GONE);
        baiduMap.getUiSettings().setCompassEnabled(true);
        mapView.removeViewAt(1);
    }
}
