/*
 * Collects a new farm-supply shop's name, area, street address, phone, contact, one licence
 * picture and optional coordinates, then submits them with CreateShopRequest. The locate button
 * checks that area and address are filled, geocodes them, and opens LbsSelectActivity seeded with
 * any coordinates found so far. A result code of 7 from the picker passes new coordinates through
 * setLocation. Coordinates are sent only when both are positive. When the server returns a
 * positive sid with errNo 0, the shop editor opens and this form closes.
 */
package com.telrivel.peacantdoctor.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.request.CreateShopRequest;
import com.telrivel.peacantdoctor.request.GeocoderRequest;
import com.telrivel.peacantdoctor.base.baidumap.LbsSelectActivity;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.PicModelSelectGridView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.select.SelectCityPopwindow;
import com.telrivel.peacantdoctor.base.widget.select.model.CityModel;
import com.telrivel.peacantdoctor.base.widget.select.model.DistrictModel;
import com.telrivel.peacantdoctor.base.widget.select.model.ProvinceModel;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfoCreateActivity extends BaseSlideActivity implements OnClickListener, SelectCityPopwindow.ISelectCityListener {
    private EditText nameEdit;
    //地址
    private TextView areaText;
    private TextView locateButton;
    private EditText addressEdit, phoneEdit, contactEdit;
    //营业执照
    private PicModelSelectGridView licencePicGrid;

    //选择省市
    private SelectCityPopwindow cityPicker;
    /**
     * Both start at 0 and count as set only once a positive pair is stored. Geocoding, the map
     * result and onLocationSelected all write them.
     */
    private double latitude, longitude;
    private BaseTitleBar titleBar;

    private void setLocation(double latitude, double longitude, String address) {
        // Example: a map result missing its extras gives -1 and -1, which is ignored and keeps the
        // previous pair. An empty address leaves the area text unchanged.
        if (latitude > 0 && longitude > 0) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
        if (!TextUtils.isEmpty(address)) {
            areaText.setText(address);
        }
    }

    private void verifyAddress() {
        // Geocoding needs both the area and the street. The first empty field stops the request
        // with a toast.
        if (TextUtils.isEmpty(areaText.getText().toString())) {
            ToastHelper flashToast = ToastHelper.getInstance();
            flashToast.setText("请选择省市县信息");
            flashToast.show();
            return;
        }
        if (TextUtils.isEmpty(addressEdit.getText().toString())) {
            ToastHelper flashToast = ToastHelper.getInstance();
            flashToast.setText("请填写详细地址");
            flashToast.show();
            return;
        }
        ApiRequest request = new GeocoderRequest();
        request.addParam("city", areaText.getText().toString());
        request.addParam("address", addressEdit.getText().toString());
        pageHelper.request(request, new ApiResponse() {

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                hideLoading();
            }

            @Override
            public void showMessage(String msg, boolean isCache) {
                super.showMessage(msg, isCache);
                hideLoading();
                Intent data = new Intent();
                // Seeds the picker with the geocoded or an earlier pair when one exists; otherwise
                // no starting point is passed.
                if (latitude > 0 && longitude > 0) {
                    data.putExtra("BUNDLE_LATLNG", new LatLng(latitude, longitude));
                }
                data.putExtra("BUNDLE_LBS_SHOW_CANCEL", false);
                data.setClass(ShopInfoCreateActivity.this, LbsSelectActivity.class);
                startActivityForResult(data, 0);
            }

            @Override
            public void parseBody(JSONObject body, boolean isCache) throws JSONException {
                super.parseBody(body, isCache);
                // org.json's optDouble returns NaN for a missing key, and NaN > 0 is false, so a
                // missing or non-positive value keeps the previous coordinates.
                if (body.optDouble("lat") > 0 && body.optDouble("lng") > 0) {
                    latitude = body.optDouble("lat");
                    longitude = body.optDouble("lng");
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                showLoading("获取定位中");
            }
        });
    }

    /**
     * The text fields are sent exactly as typed; success is judged only from the reply's sid and
     * errNo.
     */
    private void createShop() {
        showLoading("创建中...");
        ApiRequest request = new CreateShopRequest();
        request.addParam("name", nameEdit.getText().toString());
        request.addParam("address", addressEdit.getText().toString());
        request.addParam("area", areaText.getText().toString());
        request.addParam("phone", phoneEdit.getText().toString());
        request.addParam("contact", contactEdit.getText().toString());
        //营业执照图片
        if (licencePicGrid.getData().size() > 0) {
            // Only the first picture's id is sent.
            request.addParam("licence", licencePicGrid.getData().get(0).id);
        }
        // Sent as lat and lon only when both are positive, so a shop without a location omits
        // them.
        if (latitude > 0 && longitude > 0) {
            request.addParam("lat", latitude + "");
            request.addParam("lon", longitude + "");
        }
        pageHelper.request(request, new ApiResponse() {
            // Stays 0 unless parseBody reads a sid. optInt returns 0 for a missing key, which
            // leads to the error branch.
            int shopId;

            @Override
            public void showMessage(String msg, boolean isCache) {
                super.showMessage(msg, isCache);
                // Example: sid 15 with errNo 0 opens the editor with extra sid 15 and closes this
                // form. A sid of 0, or any nonzero errNo, shows the error toast and keeps the form
                // open.
                if (shopId <= 0 || errNo != 0) {
                    Toast.makeText(getApplicationContext(), "信息有误！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(ShopInfoCreateActivity.this, ShopDetailEditActivity.class);
                    intent.putExtra("sid", shopId);
                    startActivity(intent);
                    ToastHelper flashToast = ToastHelper.getInstance();
                    flashToast.setText("创建成功，请添加商品");
                    flashToast.show();
                    finish();
                }
                // Runs after either branch, so the indicator clears on both success and rejection.
                hideLoading();
            }

            @Override
            public void parseBody(JSONObject body, boolean isCache) throws JSONException {
                super.parseBody(body, isCache);
                shopId = body.optInt("sid");
            }
        });
    }


    @Override
    public void onCitySelected(ProvinceModel provinceModel, CityModel cityModel, DistrictModel districtModel) {

    }

    @Override
    public void onLocationSelected(String address, double latitude, double longitude) {
        // Unlike setLocation, stores the pair unconditionally, zero or negative values included.
        areaText.setText(address);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_merchant_add);
        titleBar = (BaseTitleBar) findViewById(R.id.base_title_bar);
        titleBar.setTitle("我的农资店");
        titleBar.showSubmitButton();
        titleBar.setSubmitButtonText("提交");
        titleBar.setBackButtonText("取消");
        titleBar.setSubmitOnClick(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RequestThrottle.isRapidClick()) {
                    return;
                }
                createShop();
            }
        });
        nameEdit = (EditText) findViewById(R.id.shop_name_edit);
        //地址
        areaText = (TextView) findViewById(R.id.shop_area_text);
        areaText.setOnClickListener(this);
        locateButton = (TextView) findViewById(R.id.shop_locate_text);
        locateButton.setOnClickListener(this);
        addressEdit = (EditText) findViewById(R.id.shop_address_edit);
        phoneEdit = (EditText) findViewById(R.id.shop_phone_edit);
        contactEdit = (EditText) findViewById(R.id.shop_contact_edit);
        licencePicGrid = (PicModelSelectGridView) findViewById(R.id.pic_select_grid_view);
        // Caps the licence at one picture, matching createShop sending only the first.
        licencePicGrid.setMaxSize(1);
        cityPicker = new SelectCityPopwindow(this, this, "", "", "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // 7 is the result code this form treats as a picked location. Every result is also
            // forwarded to the picture grid, and any exception from either step is caught and
            // dropped.
            if (resultCode == 7) {
                setLocation(data.getDoubleExtra("BUNDLE_LAT", -1), data.getDoubleExtra("BUNDLE_LNG", -1), "");
            }
            licencePicGrid.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Uses the same throttle as the submit button, so rapid repeat taps open nothing.
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (v == areaText) {
            cityPicker.show();
        } else if (v == locateButton) {
            verifyAddress();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserManager userManager = UserManager.getInstance();
        // A user without a bound phone is sent to phone binding and this form closes; nothing in
        // onCreate runs after finish.
        if (userManager.isPhoneUnbound()) {
            userManager.openBindPhone();
            finish();
        }
    }
}
