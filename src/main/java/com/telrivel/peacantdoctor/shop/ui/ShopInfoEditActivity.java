/*
 * Edits the logged-in user's shop profile: on create it checks phone binding, loads the shop with
 * ShopStatusRequest, and fills the text fields, photo grid and licence grid. The title bar's
 * submit button then posts every field with CreateShopRequest. Latitude and longitude are shared
 * fields that can be set by the loaded shop, by geocoding, by the map picker result and by the
 * city popup's location callback; they are sent only when both are positive. The locate button
 * geocodes the chosen region plus the street address, then opens LbsSelectActivity for a result,
 * and its coordinates return through onActivityResult. cityPopwindow is created only in fillForm,
 * so it exists only after the shop has loaded.
 */
package com.telrivel.peacantdoctor.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.request.CreateShopRequest;
import com.telrivel.peacantdoctor.request.GeocoderRequest;
import com.telrivel.peacantdoctor.request.ShopStatusRequest;
import com.telrivel.peacantdoctor.base.baidumap.LbsSelectActivity;
import com.telrivel.peacantdoctor.base.model.PicModel;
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
import com.telrivel.peacantdoctor.shop.model.ShopModel;
import com.telrivel.peacantdoctor.shop.model.ShopPicModel;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfoEditActivity extends BaseSlideActivity implements View.OnClickListener,
        SelectCityPopwindow.ISelectCityListener {

    private EditText nameEdit;
    private TextView cityText;
    private EditText addressEdit;
    private EditText phoneEdit;
    private EditText contactEdit;
    private TextView locateText;
    private PicModelSelectGridView shopPicGrid;
    private PicModelSelectGridView licencePicGrid;

    private SelectCityPopwindow cityPopwindow;
    /**
     * -1 means no coordinate yet; every check here treats any non-positive value as unset, and
     * lat/lon are then left out of the save request.
     */
    private double           latitude  = -1;
    private double           longitude = -1;

    /**
     * 使用定位信息
     */
    private void applyLocation(double latitude, double longitude, String address) {
        // Both values must be positive before either is replaced, so a map result of (-1, -1) from
        // missing extras keeps the previous coordinates.
        if (latitude > 0 && longitude > 0) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        // An empty address leaves the typed text alone; onActivityResult always passes "", so
        // picking on the map never changes the address field.
        if (!TextUtils.isEmpty(address)) {
            addressEdit.setText(address);
        }
    }

    /**
     * 填充文本内容
     */
    private void fillForm(ShopModel info) {
        if (info == null)
            return;

        // The popup is seeded with the shop's stored province, city and district, and this is the
        // only place it is built.
        cityPopwindow = new SelectCityPopwindow(this, this, info.province, info.city, info.district);

        nameEdit.setText(info.name);
        phoneEdit.setText(info.phone);
        contactEdit.setText(info.contact);
        // The region is shown only when all three parts are non-empty, joined by single spaces,
        // for example "P C D"; otherwise it is blank, which locateAddress then rejects.
        cityText.setText(!TextUtils.isEmpty(info.province) && !TextUtils.isEmpty(info.city) && !TextUtils.isEmpty(
                info.district) ? String.format("%s %s %s", info.province, info.city, info.district) : "");
        applyLocation(info.latitude, info.longitude, info.address);
    }

    /**
     * 填充图片
     */
    private void fillPics(ShopModel info) {
        if (info == null)
            return;

        ArrayList<PicModel> pics = new ArrayList<>();
        // Each server picture is copied into a PicModel with the same id and links, so saveShop
        // can later send those ids back.
        for (ShopPicModel shopPicModel : info.pics) {
            PicModel pic = new PicModel();
            pic.thumbLink = shopPicModel.thumbLink;
            pic.id = shopPicModel.id;
            pic.srcLink = shopPicModel.srcLink;
            pics.add(pic);
        }
        shopPicGrid.setImages(pics);
    }

    /**
     * 填充执照
     */
    private void fillLicence(ShopModel info) {
        if (info == null || TextUtils.isEmpty(info.licence))
            return;

        PicModel pic = new PicModel();
        // The stored licence is a single link, used as both the full and the thumbnail link; no id
        // is assigned to this entry.
        pic.srcLink = pic.thumbLink = info.licence;
        ArrayList<PicModel> pics = new ArrayList<>();
        pics.add(pic);
        licencePicGrid.setImages(pics);
    }

    /**
     * 获取地址位置信息
     */
    private void locateAddress() {
        // Both the region and the street address must be filled before any network call; the
        // region text is sent as the geocoder's city parameter.
        if (TextUtils.isEmpty(cityText.getText().toString())) {
            ToastHelper toast = ToastHelper.getInstance();
            toast.setText("请选择省市县信息");
            toast.show();
            return;
        }

        if (TextUtils.isEmpty(addressEdit.getText().toString())) {
            ToastHelper toast = ToastHelper.getInstance();
            toast.setText("请填写详细地址");
            toast.show();
            return;
        }

        ApiRequest request = new GeocoderRequest();
        request.addParam("city", cityText.getText().toString());
        request.addParam("address", addressEdit.getText().toString());
        pageHelper.request(request, new ApiResponse() {
            @Override
            public void onComplete() {
                super.onComplete();
                showLoading("获取定位中");
            }

            @Override
            public void parseBody(JSONObject body, boolean isCache) throws JSONException {
                super.parseBody(body, isCache);
                // optDouble returns NaN for a missing key, and NaN > 0 is false, so a reply
                // without both lat and lng keeps the current coordinates.
                if (body.optDouble("lat") > 0 && body.optDouble("lng") > 0) {
                    latitude = body.optDouble("lat");
                    longitude = body.optDouble("lng");
                }
            }

            @Override
            public void showMessage(String msg, boolean isCache) {
                super.showMessage(msg, isCache);
                hideLoading();
                Intent intent = new Intent();
                // The picker opens whatever the geocode outcome; it gets a starting LatLng only
                // when valid coordinates exist, and its cancel button is hidden. The result comes
                // back with request code 0.
                if (latitude > 0 && longitude > 0) {
                    intent.putExtra("BUNDLE_LATLNG", new LatLng(latitude, longitude));
                }
                intent.putExtra("BUNDLE_LBS_SHOW_CANCEL", false);
                intent.setClass(ShopInfoEditActivity.this, LbsSelectActivity.class);
                startActivityForResult(intent, 0);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                hideLoading();
            }
        });
    }

    /**
     * 获取农资店信息
     */
    private void loadShopInfo() {
        // Without a login, the screen shows the failure toast and closes before any request is
        // made.
        if (!UserManager.getInstance().isLoggedIn()) {
            ToastHelper toast = ToastHelper.getInstance();
            toast.setText("获取农资店信息失败");
            toast.show();
            finish();
            return;
        }

        showLoading("获取农资店信息中...");
        ApiRequest request = new ShopStatusRequest();
        pageHelper.request(request, new ApiResponse() {
            // This holds the parsed shop between parseBody and showMessage, and stays null if
            // parseBody never ran.
            ShopModel shopModel;

            @Override
            public void parseBody(JSONObject body, boolean isCache) throws JSONException {
                super.parseBody(body, isCache);
                shopModel = new ShopModel(body.optJSONObject("shop"));
            }

            @Override
            public void showMessage(String msg, boolean isCache) {
                super.showMessage(msg, isCache);
                hideLoading();
                // The screen closes when nothing was parsed or errNo is non-zero. Otherwise
                // fillForm runs first, because it also creates the city popup.
                if (shopModel == null || errNo != 0) {
                    ToastHelper toast = ToastHelper.getInstance();
                    toast.setText("获取农资店信息失败");
                    toast.show();
                    ShopInfoEditActivity.this.finish();
                } else {
                    fillForm(shopModel);
                    fillPics(shopModel);
                    fillLicence(shopModel);
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                hideLoading();
                ToastHelper toast = ToastHelper.getInstance();
                toast.setText("获取农资店信息失败");
                toast.show();
                ShopInfoEditActivity.this.finish();
            }
        });
    }

    /**
     * 保存农资店配置
     */
    private void saveShop() {
        hideKeyBoard(nameEdit);
        showLoading("保存中，请稍后");
        ApiRequest request = new CreateShopRequest();
        request.addParam("name", nameEdit.getText().toString());
        request.addParam("address", addressEdit.getText().toString());
        // The area is the displayed region text: either "province city district" from fillForm, or
        // whatever address onLocationSelected wrote there.
        request.addParam("area", cityText.getText().toString());
        request.addParam("phone", phoneEdit.getText().toString());
        request.addParam("contact", contactEdit.getText().toString());

        // Only the first licence entry's id is sent, because the grid is capped at one; with no
        // licence an empty string is sent.
        if (licencePicGrid.getData().size() > 0) {
            request.addParam("licence", licencePicGrid.getData().get(0).id);
        } else {
            request.addParam("licence", "");
        }

        String pic;
        // This builds a JSON-style array of quoted ids. For example, ids 3 and 8 give ["3","8"],
        // and the comma is skipped after the last item; an empty grid sends "[]".
        if (shopPicGrid.getData().size() > 0) {
            StringBuilder picBuilder = new StringBuilder();
            picBuilder.append("[");
            for (int i = 0; i < shopPicGrid.getData().size(); i++) {
                picBuilder.append("\"");
                picBuilder.append(shopPicGrid.getData().get(i).id);
                picBuilder.append("\"");
                if (i != shopPicGrid.getData().size() - 1) {
                    picBuilder.append(",");
                }
            }
            picBuilder.append("]");

            pic = picBuilder.toString();
        } else {
            pic = "[]";
        }
        request.addParam("pics", pic);

        // Coordinates are sent as decimal strings under the keys lat and lon, only when both are
        // positive.
        if (latitude > 0 && longitude > 0) {
            request.addParam("lat", "" + latitude);
            request.addParam("lon", "" + longitude);
        }
        pageHelper.request(request, new ApiResponse() {

            @Override
            public void showMessage(String msg, boolean isCache) {
                super.showMessage(msg, isCache);
                // Only errNo 0 counts as success. It shows a toast, sets the static
                // ShopDetailEditActivity.needRefresh flag and closes the screen. On any other
                // result the form stays open with loading hidden.
                if (errNo == 0) {
                    ToastHelper toast = ToastHelper.getInstance();
                    toast.setText("修改成功！");
                    toast.show();
                    ShopDetailEditActivity.needRefresh = true;
                    ShopInfoEditActivity.this.finish();
                }
                hideLoading();
            }

            @Override
            public void parseBody(JSONObject body, boolean isCache) throws JSONException {
                super.parseBody(body, isCache);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                hideLoading();
            }
        });
    }

    @Override
    public void onCitySelected(ProvinceModel province, CityModel city, DistrictModel district) {

    }

    /**
     * The popup's location callback writes the address into the region text, not the street field,
     * and stores the coordinates without the positive check used in applyLocation.
     */
    @Override
    public void onLocationSelected(String address, double latitude, double longitude) {
        cityText.setText(address);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.shop_info_create_act);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("我的农资店");
        titleBar.showSubmitButton();
        titleBar.setSubmitButtonText("提交");
        titleBar.setBackButtonText("取消");
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared rapid-click throttle drops repeated taps, so one tap sends one save
                // request.
                if (RequestThrottle.isRapidClick())
                    return;

                saveShop();
            }
        });

        nameEdit = (EditText) findViewById(R.id.shop_name_edit);

        cityText = (TextView) findViewById(R.id.city_text);
        cityText.setOnClickListener(this);

        locateText = (TextView) findViewById(R.id.addr_loc_text);
        locateText.setOnClickListener(this);

        addressEdit = (EditText) findViewById(R.id.address_edit);

        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        contactEdit = (EditText) findViewById(R.id.contact_edit);

        licencePicGrid = (PicModelSelectGridView) findViewById(R.id.licence_pic_grid_view);
        // The licence grid holds at most one picture and the shop grid at most six; saveShop
        // relies on these limits when it reads the grids.
        licencePicGrid.setMaxSize(1);
        shopPicGrid = (PicModelSelectGridView) findViewById(R.id.shop_pic_grid_view);
        shopPicGrid.setMaxSize(6);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {

            // 地图选点返回
            if (resultCode == 7) {
                // Missing extras default to -1, which applyLocation then ignores.
                double lat = data.getDoubleExtra("BUNDLE_LAT", -1);
                double lng = data.getDoubleExtra("BUNDLE_LNG", -1);
                applyLocation(lat, lng, "");
            }

            // Every result is also passed to both grids, so each can pick up its own picture
            // selection. Any exception in this block is swallowed, which also skips the steps
            // after it.
            licencePicGrid.onActivityResult(requestCode, resultCode, data);

            shopPicGrid.onActivityResult(requestCode, resultCode, data);

        } catch (Exception ignore) {
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on the region text and the locate text share one throttle, so a quick second tap
        // on either is ignored.
        if (RequestThrottle.isRapidClick())
            return;

        if (v == cityText) {
            // This relies on cityPopwindow, which fillForm creates once the shop has loaded.
            cityPopwindow.show();
        } else if (v == locateText) {
            locateAddress();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A user without a bound phone is sent to the binding screen, and this screen closes
        // before the shop is requested.
        if (UserManager.getInstance().isPhoneUnbound()) {
            UserManager.getInstance().openBindPhone();
            finish();
            return;
        }
        loadShopInfo();
    }
}
