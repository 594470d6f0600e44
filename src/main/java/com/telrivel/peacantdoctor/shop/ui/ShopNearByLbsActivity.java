/*
 * Lists nearby farm-supply shops and shows them as markers on a map, switching between list mode
 * and map mode. initViews starts the location client. The first usable fix stores the position,
 * requests shops in range, centres the map and stops locating. Each response fills the list
 * adapter and adds one marker per shop to shopItems, which the pager adapter also receives, so a
 * page position and a shopItems index name the same shop. Selecting a page, tapping a marker or
 * switching to map mode all go through selectItem, which highlights one marker and moves the map
 * to it.
 */
package com.telrivel.peacantdoctor.shop.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.request.Nearby4GoodsRequest;
import com.telrivel.peacantdoctor.request.NearbyShopRequest;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.baidumap.LocationInfo;
import com.telrivel.peacantdoctor.base.baidumap.MapViewUtils;
import com.telrivel.peacantdoctor.base.baidumap.PDLocationListener;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.PDViewPager;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.shop.model.ShopMarker;
import com.telrivel.peacantdoctor.shop.model.ShopModel;
import com.telrivel.peacantdoctor.shop.widget.MapCardView;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 附近的农资店
 */
public class ShopNearByLbsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each entry pairs a shop with its marker, in the order the markers were added. onPageSelected
     * and the marker click handler both treat a page position as an index into this list.
     */
    private final ArrayList<ShopMarker> shopItems = new ArrayList<>();
    private PullRefreshLayout refreshLayout;
    private ShopAdapter nearbyAdapter;
    private View locateButton;
    /**
     * goodsId and goodsType are sent as gid and gtype only when nearbyType is TYPE_NEARBY4GOODS;
     * both stay 0 when the extras are missing.
     */
    private int goodsId;
    private int goodsType;
    private View mapSwitchButton;
    private View mapModeView;
    private MapView mapView;
    private BaiduMap baiduMap;
    private MapCardView mapCardView;
    private PDViewPager viewPager;
    private ShopPagerAdapter pagerAdapter;
    /**
     * The entry currently highlighted; selectItem returns it to its normal look before
     * highlighting the next one.
     */
    private ShopMarker selectedItem;
    /**
     * Starts at the number of shops in the last response and grows by one on each selection,
     * because selectItem passes the current value to showHighlighted and then increments it.
     */
    private int itemCount;

    private LocationClient locationClient;

    /**
     * Chooses which request loadNearby sends; any value other than TYPE_NEARBY4GOODS sends a
     * NearbyShopRequest.
     */
    private String nearbyType = "TYPE_NEARBY";

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * The client is set to report every 1000 ms, but this handler stops it after the first usable
     * fix, so each start triggers one search.
     */
    private PDLocationListener<ShopNearByLbsActivity> locationListener = new PDLocationListener<ShopNearByLbsActivity>(this) {

        @Override
        public void handleLocation(WeakReference<ShopNearByLbsActivity> reference, BDLocation bdLocation) {
            int locType = bdLocation.getLocType();
            if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                    && locType != BDLocation.TypeOffLineLocation && locType != BDLocation.TypeCacheLocation) {
                // Not a usable fix; keep locating until one arrives.
                return;
            }
            // The direction is fixed at 100, and the accuracy uses the fix's radius.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius()).direction(100)
                    .latitude(bdLocation.getLatitude()).longitude(bdLocation.getLongitude()).build();
            reference.get().baiduMap.setMyLocationData(locData);

            // Passes 5 as the detal range along with the fix's coordinates; loadNearby also stores
            // these coordinates in LocationInfo.
            reference.get().loadNearby(5D, bdLocation.getLatitude(), bdLocation.getLongitude());
            // Sets zoom level 7 at once, then animates the centre to the fix.
            MapStatusUpdate zoomUpdate = MapStatusUpdateFactory.zoomTo(7);
            reference.get().baiduMap.setMapStatus(zoomUpdate);
            MapStatusUpdate centerUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
            reference.get().baiduMap.animateMapStatus(centerUpdate);
            reference.get().stopLocating();
        }
    };

    /**
     * Linear scan for the entry whose marker matches, skipping null entries. Returns -1 when
     * nothing matches, and the callers check for that before using the index.
     */
    private int indexOfMarker(Marker marker) {
        for (int i = 0; i < shopItems.size(); i++) {
            if (shopItems.get(i) != null && shopItems.get(i).isMarker(marker)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same scan as indexOfMarker but matched by shop. It finds the map entry for the first shop in
     * the list.
     */
    private int indexOfShop(ShopModel shop) {
        for (int i = 0; i < shopItems.size(); i++) {
            if (shopItems.get(i) != null && shopItems.get(i).isShop(shop)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Renders the shared mapCardView with this shop's info and snapshots it as the marker icon, so
     * one card view serves every marker. The z-index is shopCount minus shopIndex: with 3 shops,
     * indices 0, 1 and 2 get 3, 2 and 1, so shops earlier in the response get higher values.
     */
    private void addShopMarker(ShopModel shop, int shopCount, int shopIndex) {
        // Any Throwable is swallowed. If it happens before the add below, the shop gets no entry
        // and no page, and the pager stays in step with shopItems.
        try {
            LatLng point = new LatLng(shop.latitude, shop.longitude);
            mapCardView.setInfo(shop);
            BitmapDescriptor icon = BitmapDescriptorFactory.fromView(mapCardView.getInnerView());
            MarkerOptions option = new MarkerOptions().position(point).icon(icon).zIndex(shopCount - shopIndex);
            Marker marker = (Marker) baiduMap.addOverlay(option);
            shopItems.add(new ShopMarker(shop, marker));
            pagerAdapter.notifyDataSetChanged();
        } catch (Throwable t) {
        }
    }

    /**
     * Records the coordinates in the LocationInfo singleton before sending, so ShopCardFragment's
     * distance text uses the same position. The request type comes from nearbyType, and detal, lat
     * and lon are added as strings.
     */
    private void loadNearby(Double dtl, Double latitude, Double longitude) {
        LocationInfo.getInstance().latitude = latitude;
        LocationInfo.getInstance().longitude = longitude;
        ApiRequest nearbyRequest = null;
        if ("TYPE_NEARBY4GOODS".equals(nearbyType)) {
            nearbyRequest = new Nearby4GoodsRequest();
            nearbyRequest.addParam("gid", goodsId + "");
            nearbyRequest.addParam("gtype", goodsType + "");
        } else {
            nearbyRequest = new NearbyShopRequest();
        }
        nearbyRequest.addParam("detal", dtl + "");
        nearbyRequest.addParam("lat", latitude + "");
        nearbyRequest.addParam("lon", longitude + "");

        pageHelper.request(nearbyRequest, new ApiResponse() {
            ArrayList<ShopModel> shops;

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
                // Stops the pull-to-refresh spinner so that a failed request does not leave it
                // running.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void showMessage(String msg, boolean isCache) {
                super.showMessage(msg, isCache);
                // An empty result shows a toast but still passes the empty list to the adapter
                // below.
                if (shops.size() == 0) {
                    ToastHelper toastHelper = ToastHelper.getInstance();
                    toastHelper.setText("很抱歉，附近没有农资店~");
                    toastHelper.show();
                }
                nearbyAdapter.loadPageWithFlag(true, Integer.MAX_VALUE, refreshLayout, shops, isCache);
                // Markers are added in response order; each call adds one shopItems entry and
                // refreshes the pager.
                for (int i = 0; i < shops.size(); ++i) {
                    addShopMarker(shops.get(i), shops.size(), i);
                }
                itemCount = shops.size();
            }

            @Override
            public void parseBody(JSONObject data, boolean isCache) throws JSONException {
                super.parseBody(data, isCache);
                // A new list is built for every response, cached or not, from the objects of the
                // list array in order.
                shops = new ArrayList<>();
                JSONArray array = data.optJSONArray("list");
                for (int i = 0, size = array.length(); i < size; ++i) {
                    ShopModel shop = new ShopModel(array.optJSONObject(i));
                    shops.add(shop);
                }
            }
        });
    }

    /**
     * Runs after the first usable fix and again from onDestroy; each time it stops the client and
     * unregisters the listener.
     */
    private void stopLocating() {
        if (locationClient != null) {
            locationClient.stop();
            locationClient.unRegisterLocationListener(locationListener);
        }
    }

    /**
     * Ignores null items and items without a shop. The previous selection is restored first, so
     * only one marker is highlighted at a time. The map then zooms to level 14 and animates its
     * centre to the shop's location.
     */
    public void selectItem(ShopMarker item) {
        if (item == null || item.shop == null) {
            return;
        }
        if (selectedItem != null) {
            selectedItem.showNormal(mapCardView);
        }
        selectedItem = item;
        item.showHighlighted(mapCardView, itemCount++);
        MapStatusUpdate zoomUpdate = MapStatusUpdateFactory.zoomTo(14);
        baiduMap.setMapStatus(zoomUpdate);
        MapStatusUpdate centerUpdate = MapStatusUpdateFactory.newLatLng(item.shop.getLocation());
        baiduMap.animateMapStatus(centerUpdate);
    }

    /**
     * Going back while the map is visible returns to list mode instead of closing; the activity
     * closes only from list mode.
     */
    @Override
    public void finish() {
        if (isMapShown()) {
            showListMode();
        } else {
            super.finish();
        }
    }

    @Override
    protected void initData() {
        // With no extras the bundle is null, so getString throws and the catch keeps the defaults:
        // TYPE_NEARBY, and 0 for both ids.
        Bundle bundle = getIntent().getExtras();
        try {
            nearbyType = bundle.getString("BUNDLE_NEARBY_TYPE", "TYPE_NEARBY");
            goodsId = bundle.getInt("BUNDLE_NEARBY_GID", 0);
            goodsType = bundle.getInt("BUNDLE_NEARBY_GTYPE", 0);
        } catch (Exception e) {
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(2131361930);
        // Off-screen card from which addShopMarker draws every marker icon; it must exist before
        // the first response arrives.
        mapCardView = new MapCardView(this);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.titleBar);
        titleBar.applyStatusBar(this);
        titleBar.setTitle("附近农资店");
        titleBar.hideSubmitButton();

        viewPager = (PDViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new ShopPagerAdapter(this, getSupportFragmentManager(), viewPager, shopItems);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page positions index shopItems directly, so swiping the pager selects the
                // matching marker.
                selectItem(shopItems.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        refreshLayout = (PullRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnVerticalRefreshListener(new IVerticalRefreshListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void setRefreshing(boolean refreshing) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onLoadMore() {

            }

            // Pulling to refresh only ends the spinner; it sends no new request.
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
            }
        });

        nearbyAdapter = new ShopAdapter(this);
        refreshLayout.setAdapter(nearbyAdapter);
        mapSwitchButton = findViewById(R.id.btnSwitchMapMode);
        mapSwitchButton.setOnClickListener(this);

        mapModeView = findViewById(R.id.layoutMapMode);
        mapView = (MapView) findViewById(R.id.layoutMap);
        baiduMap = mapView.getMap();
        MapViewUtils.hideZoomControl(mapView, baiduMap, false);
        baiduMap.setMyLocationEnabled(true);

        // 定位初始化
        locationClient = new LocationClient(PDApplication.getAppContext());
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll");
        // Asks for a fix every 1000 ms in bd09ll coordinates, with GPS and address lookup turned
        // on.
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();

        locateButton = findViewById(R.id.btnLocate);
        locateButton.setOnClickListener(this);

        mapModeView.setVisibility(View.GONE);

        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true marks the click as handled; a marker that is not found in
                // shopItems changes nothing.
                int index = indexOfMarker(marker);
                if (index >= 0) {
                    viewPager.setCurrentItem(index);
                    selectItem(shopItems.get(index));
                }
                return true;
            }
        });
        ToastHelper toastHelper = ToastHelper.getInstance();
        toastHelper.setText("加载中，请稍后");
        toastHelper.setLongDuration();
        toastHelper.show();
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        ToastHelper toastHelper;
        String tipText;
        if (mapSwitchButton == v) {
            // Map mode opens only when the list has rows. It then selects the map entry for the
            // list's first shop, if that entry exists.
            if (nearbyAdapter.getItemCount() > 0) {
                showMapMode();
                int index = indexOfShop(nearbyAdapter.getItem(0));
                if (index >= 0) {
                    viewPager.setCurrentItem(index);
                    selectItem(shopItems.get(index));
                }
            } else {
                toastHelper = ToastHelper.getInstance();
                tipText = "定位失败，请允许农医生GPS权限！";
                toastHelper.setText(tipText);
                toastHelper.show();
            }
        } else if (v == locateButton) {
            // Centres on LocationInfo.latLng, the last fix the location listener stored. While it
            // is null, only a toast is shown.
            if (LocationInfo.getInstance().latLng != null) {
                MapStatusUpdate zoomUpdate = MapStatusUpdateFactory.zoomTo(14);
                baiduMap.setMapStatus(zoomUpdate);
                MapStatusUpdate centerUpdate = MapStatusUpdateFactory.newLatLng(LocationInfo.getInstance().latLng);
                baiduMap.animateMapStatus(centerUpdate);
            } else {
                toastHelper = ToastHelper.getInstance();
                tipText = "定位中，请稍后！";
                toastHelper.setText(tipText);
                toastHelper.show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the marker entries and stops location updates; errors from destroying the map are
        // swallowed.
        shopItems.clear();
        stopLocating();
        try {
            mapView.onDestroy();
        } catch (Throwable t) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Map mode is tracked only through mapModeView's visibility. showListMode and showMapMode set
     * it opposite to the switch button and the list.
     */
    public boolean isMapShown() {
        return mapModeView.getVisibility() == View.VISIBLE;
    }

    public void showListMode() {
        mapSwitchButton.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.VISIBLE);
        mapModeView.setVisibility(View.GONE);
    }

    public void showMapMode() {
        mapSwitchButton.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        mapModeView.setVisibility(View.VISIBLE);
    }
}
