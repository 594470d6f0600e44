/*
 * Lets a logged-in user write a post with up to six pictures and an optional location, then
 * submits it. The location starts from the first fix of the location client, and the user can
 * replace it through LbsSelectActivity, whose answer comes back in onActivityResult with result
 * code 7. The fields province, city, district, address, latitude and longitude are shared by the
 * fix, the picker and submitQuan. Back and cancel go through confirmExit, which asks before
 * discarding non-empty text.
 */
package com.telrivel.peacantdoctor.quan.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.baidumap.LbsSelectActivity;
import com.telrivel.peacantdoctor.base.baidumap.PDLocationListener;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.model.PicModel;
import com.telrivel.peacantdoctor.base.popup.AlertPopup;
import com.telrivel.peacantdoctor.base.popup.SimplePopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.PicModelSelectGridView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.community.request.PublishSubmitRequest;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.lang.ref.WeakReference;

public class SubmitQuanActivity extends BaseActivity implements View.OnClickListener, PicModelSelectGridView.PicSelectListener {

    private EditText contentInput;
    private PicModelSelectGridView picGrid;
    private TextView locationView;
    private LocationClient locationClient;

    /**
     * Empty until a fix or the picker fills them; an empty address is what allows handleLocation
     * to write a fix.
     */
    private String province = "", city = "", district = "", address = "";
    /**
     * False when the picker reports BUNDLE_LBS_NO; submitQuan then leaves out the text location
     * fields.
     */
    private boolean useLocation = true;
    /**
     * Both are 0 until located; onClick treats non-positive values as having no position.
     */
    private double latitude = 0, longitude = 0;
    private SimplePopup confirmDialog;

    /**
     * handleLocation reaches the activity through the WeakReference it is passed.
     */
    PDLocationListener<SubmitQuanActivity> locationListener = new PDLocationListener<SubmitQuanActivity>(this) {

        @Override
        public void handleLocation(WeakReference<SubmitQuanActivity> contextRef, BDLocation bdLocation) {
            // Writes the fix only while address is empty, so a place already chosen in the picker
            // is not overwritten; the client is stopped after the first callback either way.
            if (TextUtils.isEmpty(contextRef.get().address)) {
                contextRef.get().latitude = bdLocation.getLatitude();
                contextRef.get().longitude = bdLocation.getLongitude();
                contextRef.get().province = bdLocation.getProvince();
                contextRef.get().city = bdLocation.getCity();
                contextRef.get().district = bdLocation.getDistrict();
                contextRef.get().address = bdLocation.getAddrStr();
                contextRef.get().refreshLocationText();
            }
            contextRef.get().stopLocation();
        }
    };

    private void submitQuan(final String content) {
        // A visible loading view means a submit is already in flight, so a second tap is ignored.
        if (this.isLoadingShowing()) return;
        this.showLoading("发送中...");
        ApiRequest request = new PublishSubmitRequest();
        request.addParam("content", content);
        request.addParam("category", "0");
        // The location text is sent only when useLocation is on, but lat and lon below are always
        // sent, as 0 if the user was never located.
        if (useLocation) {
            request.addParam("province", province);
            request.addParam("city", city);
            request.addParam("addr", address);
            request.addParam("district", district);
        }
        request.addParam("lat", this.latitude + "");
        request.addParam("lon", this.longitude + "");
        if (this.picGrid.getData().size() > 0) {
            StringBuilder pics = new StringBuilder();
            // Joins the picture ids with commas and no trailing comma; for example, ids 3, 8 and
            // 11 give "3,8,11".
            for (int i = 0; i < this.picGrid.getData().size(); i++) {
                pics.append(this.picGrid.getData().get(i).id);
                if (i != this.picGrid.getData().size() - 1)
                    pics.append(",");
            }
            request.addParam("pics", pics.toString());
        }
        pageHelper.request(request, new ApiResponse() {

            @Override
            public void onError(VolleyError error) {
                hideLoading();
                super.onError(error);
            }

            @Override
            public void showMessage(String msg, boolean bySyncData) {
                super.showMessage(msg, bySyncData);
                if (errNo == 0) {
                    // Makes QuanListActivity reload its first page on its next resume.
                    QuanListActivity.needRefresh = true;
                    SubmitQuanActivity.this.finish();
                    ToastHelper toaster = ToastHelper.getInstance();
                    toaster.setText("提交成功!");
                    toaster.show();
                }
                // Runs for a success and for an error message alike, so the loading view never
                // stays up after a response.
                hideLoading();
            }
        });
    }

    @Override
    public void onPicClicked(int index, PicModel p) {
    }

    @Override
    protected void initViews() {
        super.initViews();
        // A logged-out user is sent to the login screen and this screen is finished.
        if (!UserManager.getInstance().isLoggedIn()) {
            UserManager.getInstance().openLogin();
            this.finish();
        }
        this.setContentView(R.layout.activity_publish_quan_submit);
        this.confirmDialog = new SimplePopup(this);
        BaseTitleBar titleBar = (BaseTitleBar) this.findViewById(R.id.layout_title);
        this.picGrid = (PicModelSelectGridView) this.findViewById(R.id.pic_select_grid);
        picGrid.setImageSelectInterface(this);
        // Caps the post at six pictures.
        picGrid.setMaxSize(6);
        titleBar.setTitle("我要发布");
        titleBar.setSubmitButtonText("提交");
        titleBar.setBackButtonText("取消");
        this.contentInput = (EditText) this.findViewById(R.id.content_input);
        titleBar.setSubmitOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (RequestThrottle.isRapidClick()) return;
                submitQuan(contentInput.getText().toString());
            }
        });
        titleBar.setBackOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SubmitQuanActivity.this.onBackPressed();
            }
        });
        contentInput.requestFocus();
        this.locationView = (TextView) this.findViewById(R.id.location_text);
        this.locationView.setOnClickListener(this);
        locationClient = new LocationClient(PDApplication.getInstance());
        locationClient.registerLocationListener(this.locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll");
        // Asks for a fix every 1000 ms, with address data and bd09ll coordinates; handleLocation
        // stops the client after the first fix.
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * Covers three states: location on with an address, location on without one (prompting the
     * user to pick on the map), and location off.
     */
    public void refreshLocationText() {
        if (this.useLocation) {
            if (!TextUtils.isEmpty(address)) {
                this.locationView.setText(this.address);
                this.locationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.quan_loc_left, 0, R.drawable.maincell_order_more, 0);
            } else {
                this.locationView.setText("拖动地图选择位置");
                this.locationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.quan_loc_error_left, 0, R.drawable.maincell_order_more, 0);
            }
        } else {
            this.locationView.setText("不显示位置");
            this.locationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.quan_loc_error_left, 0, R.drawable.maincell_order_more, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picture grid sees every result first so it can take its own results; only result
        // code 7 is handled here.
        this.picGrid.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 7:
                try {
                    // Missing extras fall back to -1, which onClick then treats as having no
                    // position.
                    this.latitude = data.getDoubleExtra("BUNDLE_LAT", -1);
                    this.longitude = data.getDoubleExtra("BUNDLE_LNG", -1);
                    // Only the address comes from the picker; province, city and district keep the
                    // values from the fix, or stay empty.
                    this.address = data.getStringExtra("BUNDLE_DISTRICT");
                    // BUNDLE_LBS_NO means the user chose not to show a location.
                    this.useLocation = !data.getBooleanExtra("BUNDLE_LBS_NO", false);
                    this.refreshLocationText();
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Both the system back key and the title bar's back button end up in confirmExit.
        confirmExit();
    }

    private void confirmExit() {
        // Only the text is checked, so a post with pictures but no text closes without asking.
        if (TextUtils.isEmpty(this.contentInput.getText().toString())) {
            this.finish();
        } else {
            this.confirmDialog.show();
            AlertPopup popup = this.confirmDialog;
            popup.setTitle("确认取消发布吗？");
            popup.setCancelText("取消");
            popup.setConfirmListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (RequestThrottle.isRapidClick()) return;
                    SubmitQuanActivity.this.finish();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) return;
        if (v == this.locationView) {
            Intent i = new Intent();
            // Passes the current point only when both coordinates are positive, which excludes the
            // 0 and -1 defaults as well as any negative coordinate.
            if (this.latitude > 0 && this.longitude > 0)
                i.putExtra("BUNDLE_LATLNG", new LatLng(this.latitude, this.longitude));
            i.putExtra("BUNDLE_LBS_SHOW_CANCEL", true);
            i.setClass(this, LbsSelectActivity.class);
            // Request code 0; the picker's answer is recognized by result code 7 in
            // onActivityResult.
            this.startActivityForResult(i, 0);
        }
    }

    @Override
    public void onPicAdded(PicModel p) {
    }

    @Override
    public void onPicDeleted() {
    }

    @Override
    public void onCameraOpen() {
        // Hides the keyboard before the camera opens.
        this.hideKeyBoardInContent();
    }


    @Override
    public void onUploadComplete() {
    }

    private void stopLocation() {
        // The null check covers the case where initViews never created the client; this runs after
        // the first fix and again in onDestroy.
        if (this.locationClient != null) {
            this.locationClient.stop();
            this.locationClient.unRegisterLocationListener(this.locationListener);
        }
    }

    @Override
    protected void onDestroy() {
        this.stopLocation();
        super.onDestroy();
    }

}
