/*
 * Edits or creates a delivery address. The user picks province, city and district through an
 * address picker whose result arrives as a DistrictEvent, then types the detail address, contact
 * and phone, and must pin a map location before submitting. Tapping the region geocodes the region
 * plus the detail text and opens a map picker at that point; the picker's result code 7 fills
 * address.lat and address.lng. Submitting validates the inputs and posts to an add or edit
 * endpoint, chosen by whether address.id is zero, then broadcasts EventBus events and closes the
 * screen. initData creates the shared AddressModel, and every later step changes it.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.baidumap.LbsSelectActivity;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.select.AddressManager;
import com.telrivel.peacantdoctor.base.widget.select.event.DistrictEvent;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.tooltip.TipStep;
import com.telrivel.peacantdoctor.base.widget.tooltip.TipTarget;
import com.telrivel.peacantdoctor.request.GeocoderRequest;
import com.telrivel.peacantdoctor.order.customer.event.AddressAddHolder;
import com.telrivel.peacantdoctor.order.event.AddressSelectHolder;
import com.telrivel.peacantdoctor.order.event.RefreshStoreIndexEvent;
import com.telrivel.peacantdoctor.mall.order.event.RefreshCartEvent;
import com.telrivel.peacantdoctor.order.request.CustomUrlRequest;
import com.telrivel.peacantdoctor.push.ui.PushOverlayHelper;
import com.telrivel.peacantdoctor.store.expert.model.AddressModel;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressEditctivity extends BaseActivity implements
        View.OnClickListener {
    private String title;
    private TextView regionView;
    private EditText addressInput;
    private EditText contactInput;
    private EditText telInput;
    private TextView provinceView;
    private TextView cityView;
    private TextView districtView;
    private AddressModel address;

    /**
     * Passed in through the intent extras. When qid is above zero they are sent with the save
     * request, and a newly created address is not broadcast as an AddressAddHolder.
     */
    private int qid, msgId, ruid;
    /**
     * Coordinates of the last district picked through a DistrictEvent, used as the map start point
     * when geocoding yields no positive lat and lng. Both stay 0 until such an event arrives.
     */
    private double defaultLat, defaultLng;

    /**
     * Passes the three current region texts so the picker opens pre-filled at the requested level.
     */
    private void openAddressPicker(AddressManager.JUMPPAGE jumppage) {
        AddressManager.launch(this,
                provinceView.getText().toString(),
                cityView.getText().toString(),
                districtView.getText().toString(),
                jumppage);

    }

    /**
     * Requires a complete region and a detail address; each failing check shows a toast and sends
     * no request. The region string from buildFullAddress goes in the city parameter.
     */
    private void geocodeAddress(final boolean range) {
        if (TextUtils.isEmpty(buildFullAddress())) {
            ToastHelper toast = ToastHelper.getInstance();
            toast.setText("请选择所在地区");
            toast.show();
            return;
        }

        if (TextUtils.isEmpty(addressInput.getText().toString())) {
            ToastHelper toast = ToastHelper.getInstance();
            toast.setText("请填写详细地址");
            toast.show();
            return;
        }
        ApiRequest request = new GeocoderRequest();
        request.addParam("city", buildFullAddress());
        request.addParam("address", addressInput.getText().toString());
        pageHelper.request(request, new ApiResponse() {

            double lat, lng;

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                hideLoading();
            }

            @Override
            public void showMessage(String message, boolean fromCache) {
                super.showMessage(message, fromCache);
                hideLoading();
                Intent intent = new Intent();
                // Fall back to the selected district's coordinates when geocoding gave none
                intent.putExtra("BUNDLE_LATLNG", (lat > 0 && lng > 0) ? new LatLng(lat, lng) : new LatLng(defaultLat, defaultLng));
                intent.putExtra("BUNDLE_LBS_SHOW_CANCEL", false);
                intent.setClass(AddressEditctivity.this, LbsSelectActivity.class);
                // Request code 0 is not checked on return; onActivityResult reacts only to result
                // code 7.
                startActivityForResult(intent, 0);
            }

            @Override
            public void parseBody(JSONObject object, boolean cache)
                    throws JSONException {
                super.parseBody(object, cache);
                // optDouble yields NaN for a missing key, and NaN > 0 is false. So a missing lat
                // or lng, like a zero or negative one, sends the map picker the district defaults
                // instead.
                lat = object.optDouble("lat");
                lng = object.optDouble("lng");
            }

            @Override
            public void onComplete() {
                super.onComplete();
                showLoading("获取定位中");
            }
        });
    }


    /**
     * Copies the region fields from address into the three views. The hint on regionView records
     * whether a map location counts as chosen.
     */
    private void refreshAddressViews(boolean hasLbs) {
        provinceView.setText(address.province);
        cityView.setText(address.city);
        districtView.setText(address.district);

        regionView.setHint(hasLbs ? "已选择" : "未选择");
    }

    /**
     * Returns an empty string if any part is empty, which callers treat as "no region". Otherwise
     * it joins the parts with single spaces, so province P, city C and district D give "P C D".
     */
    private String buildFullAddress() {
        if (TextUtils.isEmpty(address.province)
                || TextUtils.isEmpty(address.city)
                || TextUtils.isEmpty(address.district)) {
            return "";
        }
        return String.format("%s %s %s", address.province, address.city,
                address.district);
    }

    /**
     * Hides the keyboard, then after 500 ms shows a tip anchored on regionView. Accepting the tip
     * starts the same geocode and map flow as tapping the region.
     */
    private void showLocationTip() {
        hideKeyBoardInContent();
        pageHelper.getMainHandler().postDelayedIfActive(new Runnable() {
            @Override
            public void run() {
                new TipStep() {
                    @Override
                    protected TipTarget createTarget() {
                        return new TipTarget(regionView, "点击此处,调整你的位置");
                    }

                    @Override
                    public void onTargetResult(boolean yes) {
                        super.onTargetResult(yes);
                        if (yes) {
                            geocodeAddress(false);
                        }
                    }
                }.show(AddressEditctivity.this);
            }
        }, 500L);
    }

    /**
     * Checks run in this order: region, detail address, map location, contact, phone. The first
     * failure stops with a toast, or with the location tip when a coordinate is missing. Inputs
     * are trimmed, so whitespace-only text counts as empty.
     */
    private void saveAddress() {
        final String contact = contactInput.getText().toString().trim(), tel = telInput.getText().toString().trim(), addr = addressInput.getText().toString().trim();

        if (TextUtils.isEmpty(buildFullAddress())) {
            ToastHelper toast = ToastHelper.getInstance();
            toast.setText("请选择省市县");
            toast.show();
            return;
        }

        if (TextUtils.isEmpty(addr)) {
            ToastHelper toast = ToastHelper.getInstance();
            toast.setText("请输入详细地址");
            toast.show();
            return;
        }

        // Either coordinate at 0 means no map location has been taken since the region was last
        // set.
        if (address.lat == 0 || address.lng == 0) {
            showLocationTip();
            return;
        }

        if (TextUtils.isEmpty(contact)) {
            ToastHelper toast = ToastHelper.getInstance();
            toast.setText("请输入收件人");
            toast.show();
            return;
        }
        if (TextUtils.isEmpty(tel)) {
            ToastHelper toast = ToastHelper.getInstance();
            toast.setText("请输入收件人联系电话");
            toast.show();
            return;
        }

        ApiRequest request;
        // A non-zero id selects the edit endpoint and sends the id; a zero id selects the add
        // endpoint.
        if (address.id != 0) {
            request = new CustomUrlRequest("http://shop.example:8088/customer/address/submit/edit");
            request.addParam("id", address.id + "");
        } else {
            request = new CustomUrlRequest("http://shop.example:8088/customer/address/submit/add");
        }
        request.addParam("isdef", address.isdef + "");
        request.addParam("province", address.province);
        request.addParam("city", address.city);
        request.addParam("district", address.district);
        // Reads the current user's id from UserManager, so a user model must be present.
        request.addParam("uid", UserManager.getInstance().getUserModel().userId + "");
        request.addParam("contact", contact);
        request.addParam("tel", tel);
        request.addParam("addr", addr);
        request.addParam("lat", address.lat + "");
        request.addParam("lng", address.lng + "");
        // qid, msgid and ruid are sent only together, and only when qid is above zero.
        if (qid > 0) {
            request.addParam("qid", qid + "");
            request.addParam("msgid", msgId + "");
            request.addParam("ruid", ruid + "");
        }
        pageHelper.request(request,
                new ApiResponse() {
                    AddressModel savedAddress;

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        showLoading();
                    }

                    @Override
                    public void showMessage(String message, boolean fromCache) {
                        super.showMessage(message, fromCache);
                        // Only errNo 0 counts as success and closes the screen; in every case the
                        // loading indicator is hidden afterwards.
                        if (errNo == 0) {
                            if (address.id != 0) {
                                ToastHelper toast = ToastHelper.getInstance();
                                toast.setText("地址修改成功");
                                toast.show();
                                EventBus.getDefault().post(new AddressSelectHolder(savedAddress));

                                // When the edited address equals the one held globally by
                                // AddressHolder, the holder takes the saved copy, and the store
                                // index and the cart are told to refresh.
                                if (address.equals(com.telrivel.peacantdoctor.base.AddressHolder.getInstance().getAddress())) {
                                    com.telrivel.peacantdoctor.base.AddressHolder.getInstance().setAddress(savedAddress);
                                    EventBus.getDefault().post(new RefreshStoreIndexEvent());
                                    EventBus.getDefault().post(new RefreshCartEvent());
                                }
                            } else {
                                ToastHelper toast = ToastHelper.getInstance();
                                toast.setText("地址创建成功");
                                toast.show();
                                // A new address is broadcast only when the screen was not opened
                                // with a qid.
                                if (qid == 0) EventBus.getDefault().post(new AddressAddHolder(savedAddress));
                            }
                            finish();
                        }
                        hideLoading();
                    }

                    @Override
                    public void parseBody(JSONObject object, boolean cache)
                            throws JSONException {
                        super.parseBody(object, cache);
                        // savedAddress is built from the response's address object and keeps the
                        // local isdef value rather than one from the response.
                        savedAddress = new AddressModel(object.optJSONObject("address"));
                        savedAddress.isdef = address.isdef;
                    }

                }
        );
    }

    @Override
    protected void initData() {
        super.initData();
        // Without extras the title stays null, qid, msgId and ruid stay 0, and an empty
        // AddressModel is created. With extras, a missing title falls back to the default text.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            title = b.getString("title", "创建收件地址");
            qid = b.getInt("qid", 0);
            msgId = b.getInt("msgid", 0);
            ruid = b.getInt("ruid", 0);
            address = (AddressModel) b.getSerializable("address");
        }
        // address is never null after this, which initViews and every handler rely on.
        if (address == null) address = new AddressModel();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_address_edit);
        titleBar = findViewById(R.id.id_title_bar);
        titleBar.setTitle(title);
        titleBar.showSubmitButton();
        titleBar.setSubmitButtonText("提交");
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the location before calling saveAddress, so a missing map point shows the
                // tip ahead of any other validation message.
                if (address.lat == 0 || address.lng == 0) {
                    showLocationTip();
                    return;
                }
                saveAddress();
            }
        });
        regionView = findViewById(R.id.id_address_location);
        regionView.setOnClickListener(this);
        addressInput = findViewById(R.id.id_address_addr);
        contactInput = findViewById(R.id.id_address_contact);
        telInput = findViewById(R.id.id_address_tel);

        provinceView = findViewById(R.id.id_province);
        provinceView.setOnClickListener(this);
        cityView = findViewById(R.id.id_city);
        cityView.setOnClickListener(this);
        districtView = findViewById(R.id.id_district);
        districtView.setOnClickListener(this);
        // Editing fills the form and marks the location as chosen. A new address opened with a qid
        // is pre-filled with the user's region but still needs a map point, since lat and lng stay
        // 0.
        if (address.id != 0) {
            addressInput.setText(address.addr);
            contactInput.setText(address.contact);
            telInput.setText(address.tel);
            refreshAddressViews(true);
        } else if (qid > 0) {
            UserModel user = UserManager.getInstance().getUserModel();
            address.province = user.province;
            address.city = user.city;
            address.district = user.district;
            refreshAddressViews(false);
        }
        hideKeyBoard(addressInput);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only result code 7 is handled, and a missing extra gives -1. A null intent throws before
        // any assignment and is caught, leaving the address unchanged.
        if (resultCode == 7) {
            try {
                address.lat = intent.getDoubleExtra("BUNDLE_LAT", -1);
                address.lng = intent.getDoubleExtra("BUNDLE_LNG", -1);
                refreshAddressViews(true);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped before any dispatch.
        if (RequestThrottle.isRapidClick()) return;
        if (v == regionView) {
            geocodeAddress(false);
        } else if (v == provinceView) {
            openAddressPicker(AddressManager.JUMPPAGE.JUMP_PROVINCE);
        } else if (v == cityView) {
            openAddressPicker(AddressManager.JUMPPAGE.JUMP_CITY);
        } else if (v == districtView) {
            openAddressPicker(AddressManager.JUMPPAGE.JUMP_DISTRICT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets onSelecAddresstFinishEvent receive DistrictEvent; onDestroy unregisters
        // before the activity is torn down.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The overlay for qid is shown while this screen is paused and hidden again on resume.
        PushOverlayHelper.getInstance().showWindow(qid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PushOverlayHelper.getInstance().hideWindow(qid);
    }

    /**
     * Applies the picked region and keeps the district's coordinates as map defaults. lat and lng
     * are reset to 0 so a location chosen for the previous region cannot be submitted with the new
     * one.
     */
    @Subscribe
    public void onSelecAddresstFinishEvent(DistrictEvent event) {
        address.province = event.district.city.province.name;
        address.city = event.district.city.name;
        address.district = event.district.name;
        defaultLat = event.district.lat;
        defaultLng = event.district.lng;
        address.lat = 0;
        address.lng = 0;
        refreshAddressViews(false);
    }

}
