/*
 * Lets the user pick a province, city and district on three linked wheels, with a gesture-free map
 * centred on the chosen district. An optional coordinate from the intent extras sets the first map
 * position. A background task then loads the province tree and preselects the user's saved
 * province, city and district, and onResult fills the wheels. Each wheel change rebuilds the
 * wheels below it, resets them to their first entry and moves the map. Submitting sends the
 * selected names and the district's coordinates, stores the returned user info, and, when the
 * error number is 0, posts an EmptyEventOne and closes the page.
 */
package com.telrivel.peacantdoctor.base.baidumap;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.BackgroundTask;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.select.AddressManager;
import com.telrivel.peacantdoctor.base.widget.select.adapter.ItemWheelAdapter;
import com.telrivel.peacantdoctor.base.widget.select.model.CityModel;
import com.telrivel.peacantdoctor.base.widget.select.model.DistrictModel;
import com.telrivel.peacantdoctor.base.widget.select.model.ProvinceModel;
import com.telrivel.peacantdoctor.base.widget.wheel.OnWheelChangedListener;
import com.telrivel.peacantdoctor.base.widget.wheel.WheelView;
import com.telrivel.peacantdoctor.event.EmptyEventOne;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.api.UpdateLocationRequest;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择地址
 */
public class SelectAddressActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;

    private View loadingView;
    private MapView mapView;

    private BaiduMap baiduMap;

    /**
     * provinceNames is index-aligned with provinces, so one wheel position selects the same index
     * in both.
     */
    protected String[] provinceNames;
    private ArrayList<ProvinceModel> provinces = new ArrayList<>();
    protected ProvinceModel selectedProvince;
    protected CityModel selectedCity;
    protected DistrictModel selectedDistrict;
    /**
     * Starts as the BUNDLE_LATLNG extra, then follows the district chosen on the wheels.
     */
    public LatLng selectedLatLng;

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void initData() {
        super.initData();
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Stays null when the extra is absent, and moveMapTo then leaves the map where it is.
            this.selectedLatLng = bundle.getParcelable("BUNDLE_LATLNG");
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.select_city_page);

        this.titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        this.titleBar.hideBackButton();
        this.titleBar.showSubmitButton();
        this.titleBar.applyStatusBar(this);
        this.titleBar.setTitle("您在哪");
        this.titleBar.setSubmitButtonText("确定");
        this.titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAddress();
            }
        });

        this.mapView = (MapView) findViewById(R.id.map_view);
        this.baiduMap = this.mapView.getMap();
        baiduMap.setMyLocationEnabled(true);

        //不需要3D建筑物
        baiduMap.setBuildingsEnabled(false);

        //关闭手势
        baiduMap.getUiSettings().setAllGesturesEnabled(false);

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);

        MapViewUtils.hideZoomControl(this.mapView, this.baiduMap, true);
        // This runs before any wheel is filled, so only the intent coordinate can centre the map
        // at this point.
        moveMapTo(this.selectedLatLng);

        this.loadingView = this.findViewById(R.id.loading_view);
        this.provinceWheel = (WheelView) this.findViewById(R.id.wv_province);
        this.cityWheel = (WheelView) this.findViewById(R.id.wv_city);
        this.districtWheel = (WheelView) this.findViewById(R.id.wv_district);
        this.provinceWheel.addChangedListener(this);
        this.cityWheel.addChangedListener(this);
        this.districtWheel.addChangedListener(this);

        // doInBackground turns the saved address into wheel indexes, and onResult applies those
        // indexes to the wheels.
        BackgroundTask<Integer> bgTask = new BackgroundTask<Integer>(pageHelper.getMainHandler()) {
            private String savedProvince;
            private String savedCity;
            private String savedDistrict;
            // Each index stays 0 when nothing matches, so the first entry is preselected.
            int provinceIndex = 0;
            int cityIndex = 0;
            int districtIndex = 0;
            // Read once when the task is built, and the initializer below dereferences it, so a
            // user model must exist by then.
            UserModel userModel = UserManager.getInstance().getUserModel();

            {
                savedProvince = userModel.province;
                savedCity = userModel.city;
                savedDistrict = userModel.district;
            }

            @Override
            protected Integer doInBackground() {
                SelectAddressActivity.this.provinces = AddressManager.getInstance()
                        .getProvinces();
                SelectAddressActivity.this.provinceNames = new String[SelectAddressActivity.this.provinces
                        .size()];
                int index = 0;
                int totalLen = SelectAddressActivity.this.provinces.size();
                for (index = 0; index < totalLen; ++index) {
                    ProvinceModel current = SelectAddressActivity.this.provinces.get(index);
                    // Once provinceIndex is non-zero, later matches are ignored. The loop still
                    // runs to the end so that every province name is filled in.
                    if (provinceIndex == 0) {
                        if (current.name.equals(savedProvince)) {
                            provinceIndex = index;
                        }
                    }
                    SelectAddressActivity.this.provinceNames[index] = current.name;
                }
                // With an empty province list, get(0) throws IndexOutOfBoundsException.
                SelectAddressActivity.this.selectedProvince = SelectAddressActivity.this.provinces.get(provinceIndex);

                List<CityModel> cities = SelectAddressActivity.this.provinces.get(provinceIndex).cities;
                // A province without cities ends the lookup here, and this task leaves
                // selectedCity and selectedDistrict unset.
                if (cities == null || cities.isEmpty()) {
                    return 0;
                }

                if (!TextUtils.isEmpty(savedCity)) {
                    // The cityIndex == 0 test ends the loop at the first match past index 0. For
                    // cities [A, B, C] with B saved, index 1 matches, cityIndex becomes 1 and the
                    // loop stops.
                    for (index = 0; index < cities.size() && cityIndex == 0; ++index) {
                        if (cities.get(index).name.equals(savedCity)) {
                            cityIndex = index;
                        }
                    }
                }

                SelectAddressActivity.this.selectedCity = cities.get(cityIndex);

                List<DistrictModel> districts = cities.get(cityIndex).getDistricts();
                if (!TextUtils.isEmpty(savedDistrict)) {
                    for (index = 0; index < districts.size() && districtIndex == 0; ++index) {
                        if (districts.get(index).name.equals(savedDistrict)) {
                            districtIndex = index;
                        }
                    }
                }
                SelectAddressActivity.this.selectedDistrict = districts.get(districtIndex);
                return 0;
            }

            @Override
            protected void onResult(Integer state) {
                SelectAddressActivity.this.loadingView.setVisibility(View.GONE);
                SelectAddressActivity.this.provinceWheel.setViewAdapter(new ItemWheelAdapter<>(SelectAddressActivity.this,
                        SelectAddressActivity.this.provinceNames));
                SelectAddressActivity.this.provinceWheel.setVisibleItems(5);
                SelectAddressActivity.this.cityWheel.setVisibleItems(5);
                SelectAddressActivity.this.districtWheel.setVisibleItems(5);

                // The order matters because updateCityWheel resets the city wheel to 0, and
                // updateDistrictWheel resets the district wheel to 0. Each saved index is
                // therefore applied only after the update that would otherwise overwrite it.
                SelectAddressActivity.this.provinceWheel.setCurrentItem(provinceIndex);
                SelectAddressActivity.this.updateCityWheel();
                SelectAddressActivity.this.cityWheel.setCurrentItem(cityIndex);
                SelectAddressActivity.this.updateDistrictWheel();
                SelectAddressActivity.this.districtWheel.setCurrentItem(districtIndex);
            }
        };
        bgTask.execute();
    }

    private void submitAddress() {
        // selectedProvince, selectedCity and selectedDistrict stay null until the province list has
        // loaded and they are set, so a submit before that is ignored.
        if (this.selectedProvince == null || this.selectedCity == null || this.selectedDistrict == null) {
            return;
        }

        // The coordinates sent are the district's stored lat and lng, not the map centre or the
        // intent coordinate.
        UpdateLocationRequest request = new UpdateLocationRequest();
        request.addParam("province", this.selectedProvince.name);
        request.addParam("city", this.selectedCity.name);
        request.addParam("district", this.selectedDistrict.name);
        // Concatenating with an empty string gives the double's decimal text, so 39.9 becomes
        // "39.9".
        request.addParam("latitude", "" + this.selectedDistrict.lat);
        request.addParam("longitude", "" + this.selectedDistrict.lng);

        // The page closes only when errNo is 0. Any other result keeps the page open so the user
        // can submit again.
        this.pageHelper.request(request, new ApiResponse() {
            @Override
            public void showMessage(String message, boolean isFromCache) {
                super.showMessage(message, isFromCache);
                if (errNo == 0) {
                    EventBus.getDefault().post(new EmptyEventOne());
                    SelectAddressActivity.this.finish();
                }
            }

            @Override
            public void parseBody(JSONObject body, boolean isCache) throws JSONException {
                // The whole response body, not a nested object, is handed to writeUserInfo.
                super.parseBody(body, isCache);
                UserManager.getInstance().writeUserInfo(body.toString());
            }
        });
    }

    private void updateDistrictWheel() {
        // This reads the city wheel's position, so the current province's city adapter must
        // already be set. For cities [A, B] with the wheel at 1, B is selected and its first
        // district is chosen.
        this.selectedCity = this.selectedProvince.cities.get(this.cityWheel.getCurrentItem());
        this.districtWheel.setViewAdapter(new ItemWheelAdapter<>(this, this.selectedCity.getDistrictNames().toArray()));
        this.districtWheel.setCurrentItem(0);
        this.selectedDistrict = this.selectedCity.getDistricts().get(0);
    }

    private void updateCityWheel() {
        // The city wheel is reset to 0 and the districts are then rebuilt, so a province change
        // always lands on that province's first city and first district.
        this.selectedProvince = this.provinces.get(this.provinceWheel.getCurrentItem());
        this.cityWheel.setViewAdapter(new ItemWheelAdapter<>(this, this.selectedProvince.cityNames.toArray()));
        this.cityWheel.setCurrentItem(0);
        updateDistrictWheel();
    }

    @Override
    public void onClick(View view) {
        RequestThrottle.isRapidClick();
    }

    @Override
    protected void onDestroy() {
        // Errors from the map view's teardown are swallowed so that super.onDestroy still runs.
        try {
            if (this.mapView != null) {
                this.mapView.onDestroy();
            }
        } catch (Throwable ignore) {
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // mapView must already be set by initViews before the page pauses or resumes, since there
        // is no null check here.
        this.mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        this.mapView.onResume();
        super.onResume();
    }

    public void moveMapTo(LatLng latLng) {
        if (latLng == null) {
            return;
        }
        // The zoom is applied at once and only the pan is animated, so the map snaps to level 14
        // and then glides to the point.
        MapStatusUpdate zoomUpdate = MapStatusUpdateFactory.zoomTo(14F);
        baiduMap.setMapStatus(zoomUpdate);
        MapStatusUpdate moveUpdate = MapStatusUpdateFactory.newLatLng(latLng);
        baiduMap.animateMapStatus(moveUpdate);
    }

    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == this.provinceWheel) {
            updateCityWheel();
        } else if (wheel == this.cityWheel) {
            updateDistrictWheel();
        } else if (wheel == this.districtWheel) {
            // newValue is the district wheel's new position and indexes the current city's
            // district list directly.
            this.selectedDistrict = this.selectedCity.getDistricts().get(newValue);
        }

        // Every wheel change, at any level, recentres the map on the resulting district. After a
        // province change that is the first district of the first city.
        this.selectedLatLng = new LatLng(this.selectedDistrict.lat,
                this.selectedDistrict.lng);
        moveMapTo(this.selectedLatLng);
    }
}
