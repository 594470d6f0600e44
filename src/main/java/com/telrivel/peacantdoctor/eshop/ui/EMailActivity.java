/*
 * A form for the delivery details of a shop item: phone, receiver, city and address, plus a count.
 * The item arrives in the intent as a ShopDetailModel, ShopBeans or SelfitemModel, and bindData
 * fills the form from it. Each row opens EditInfoActivity or the city picker, and onActivityResult
 * writes the edited text back. Submitting sends an AddShopRequest when a ShopDetailModel is
 * present and a PhoneShopRequest otherwise; either callback closes the screen on errNo 0.
 */
package com.telrivel.peacantdoctor.eshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.BaseTextView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.select.SelectCityPopwindow;
import com.telrivel.peacantdoctor.base.widget.select.model.CityModel;
import com.telrivel.peacantdoctor.base.widget.select.model.DistrictModel;
import com.telrivel.peacantdoctor.base.widget.select.model.ProvinceModel;
import com.telrivel.peacantdoctor.eshop.request.AddShopRequest;
import com.telrivel.peacantdoctor.eshop.request.PhoneShopRequest;
import com.telrivel.peacantdoctor.eshop.model.AddShopModel;
import com.telrivel.peacantdoctor.eshop.model.SelfitemModel;
import com.telrivel.peacantdoctor.eshop.model.ShopBeans;
import com.telrivel.peacantdoctor.eshop.model.ShopDetailModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

public class EMailActivity extends BaseActivity implements View.OnClickListener, SelectCityPopwindow.ISelectCityListener {

    private BaseTextView shopNameText;
    private BaseTextView numText;
    private RelativeLayout numLayout;
    private RelativeLayout phoneLayout;
    private RelativeLayout receiverLayout;
    private RelativeLayout addressLayout;

    private BaseTextView phoneText;
    private BaseTextView receiverText;
    private BaseTextView addressText;

    /**
     * shopBeans, selfItem and shopDetail come from the intent in initData. Each may be null, and
     * when several are set, later steps in bindData and the submit methods overwrite what earlier
     * ones wrote.
     */
    ShopBeans shopBeans;
    SelfitemModel selfItem;
    private ShopDetailModel shopDetail;
    private BaseTextView cityText;
    private RelativeLayout cityLayout;
    private SelectCityPopwindow cityPicker;

    @Override
    protected void initViews() {
        super.initViews();
        // The layout must be set first, because every findViewById below needs the inflated views.
        setContentView(R.layout.activity_email);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setBackActivity(this);
        titleBar.showSubmitButton();
        titleBar.setSubmitButtonText("提交");
        // EMailSubmitListener decides between the add and update paths when the title bar's submit
        // button is pressed.
        titleBar.setSubmitOnClick(new EMailSubmitListener(EMailActivity.this));
        titleBar.setTitle("");

        // The city picker reports back through onLocationSelected, which fills cityText.
        cityPicker = new SelectCityPopwindow(this, this, "", "", "");

        cityLayout = (RelativeLayout) findViewById(R.id.holder_addresscity_layout);
        phoneLayout = (RelativeLayout) findViewById(R.id.holder_phone_layout);
        addressLayout = (RelativeLayout) findViewById(R.id.holder_address_layout);
        receiverLayout = (RelativeLayout) findViewById(R.id.holder_receiver_layout);
        numLayout = (RelativeLayout) findViewById(R.id.holder_num_layout);

        cityText = (BaseTextView) findViewById(R.id.holder_addresscity_text);

        phoneText = (BaseTextView) findViewById(R.id.holder_phone_text);
        receiverText = (BaseTextView) findViewById(R.id.holder_receiver_text);
        addressText = (BaseTextView) findViewById(R.id.holder_address_text);

        shopNameText = (BaseTextView) findViewById(R.id.holder_shopname_text);
        numText = (BaseTextView) findViewById(R.id.holder_num_text);

        cityLayout.setOnClickListener(this);
        receiverLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        numLayout.setOnClickListener(this);
        // bindData runs after all text views are found. It reads the models loaded by initData, so
        // the form is only filled if initData has already run.
        bindData();
    }


    /**
     * Orders an item opened from its detail. If any field still reads 未填写 (not filled in), or the
     * city still reads 点击修改 (tap to change), a toast appears and no request is sent. Otherwise the
     * form, plus the detail's oid, type and parsed count, goes out as an AddShopRequest.
     */
    final void submitAddShop() {
        String phone = phoneText.getText().toString().trim();
        String receiver = receiverText.getText().toString().trim();
        String city = cityText.getText().toString().trim();
        String address = addressText.getText().toString().trim();
        // Example: with phone and receiver filled but the address still 未填写, the check fails and
        // only the toast appears.
        if ((!phone.equals("未填写")) && ((!receiver.equals("未填写")) && ((!city.equals("点击修改")) && (!address.equals("未填写"))))) {
            AddShopModel addShopModel = new AddShopModel();
            if (shopDetail != null) {
                addShopModel.oid = shopDetail.oid;
                addShopModel.type = shopDetail.type;
                // A count that is not a plain int is rejected with a toast. The count editor
                // (request code 4) is the only way to change it.
                try {
                    addShopModel.num = Integer.parseInt(numText.getText().toString().trim());
                } catch (NumberFormatException e) {
                    ToastHelper.getInstance().setText("请填写相应的信息").show();
                    return;
                }
            }

            // selfItem is applied after shopDetail, so when both are present its oid and type win;
            // the count stays the one parsed from numText.
            if (selfItem != null) {
                addShopModel.oid = selfItem.oid;
                addShopModel.type = selfItem.type;
            }

            addShopModel.phone = phone;
            addShopModel.receiver = receiver;
            addShopModel.city = city;
            addShopModel.address = address;
            AddShopRequest request = new AddShopRequest(addShopModel);
            pageHelper.request(request, new AddShopCallback(EMailActivity.this));
        }else {
            ToastHelper.getInstance().setText("请填写相应的信息").show();
        }
    }


    /**
     * Sends delivery details for an item the user already holds, using the same placeholder check
     * as submitAddShop. No count is read from the form: num is only set from shopBeans.
     */
    final void submitUpdateShop() {
        String phone = phoneText.getText().toString().trim();
        String receiver = receiverText.getText().toString().trim();
        String city = cityText.getText().toString().trim();
        String address = addressText.getText().toString().trim();
        if ((!phone.equals("未填写")) && ((!receiver.equals("未填写")) && ((!city.equals("点击修改")) && (!address.equals("未填写"))))) {
            AddShopModel addShopModel = new AddShopModel();

            if (selfItem != null) {
                addShopModel.oid = selfItem.oid;
                addShopModel.type = selfItem.type;
            }
            // shopBeans is applied after selfItem, so its oid replaces selfItem's when both exist,
            // while type stays the one from selfItem.
            if (shopBeans != null) {
                addShopModel.oid = shopBeans.getOid();
                addShopModel.num = shopBeans.getNum();
            }


            addShopModel.phone = phone;
            addShopModel.receiver = receiver;
            addShopModel.city = city;
            addShopModel.address = address;
            PhoneShopRequest request = new PhoneShopRequest(addShopModel);
            pageHelper.request(request, new UpdateShopCallback(EMailActivity.this));
        }else {
            ToastHelper.getInstance().setText("请填写相应的信息").show();
        }
    }

    /**
     * Fills the form from whichever models are set, in the order shopDetail, shopBeans, selfItem,
     * so a later model overwrites the item name set by an earlier one. Only selfItem supplies
     * saved delivery details, so only it fills phone, receiver, city and address.
     */
    private void bindData() {
        if (shopDetail != null) {
            shopNameText.setText(shopDetail.name);
        }
        if (shopBeans != null) {
            shopBeans.getShop_name();
            // The name is split on double spaces and each part gets its own line. For example, "A
            // B" becomes "A\nB\n", with a trailing line break.
            String[] splits = new String(shopBeans.getShop_name()).split("  ");
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < splits.length; i++) {
                buffer.append(splits[i] + "\n");
            }
            shopNameText.setText(buffer);
            // The count row only opens an editor when shopDetail is set (see onClick), so its
            // compound drawables are cleared for these items.
            numText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            numText.setText(shopBeans.getNum() + "");

        }
        if (selfItem != null) {
            shopNameText.setText(selfItem.name);
            numText.setText(selfItem.num + "");
            numText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            phoneText.setText(selfItem.phone);
            receiverText.setText(selfItem.receiver);
            cityText.setText(selfItem.city);
            addressText.setText(selfItem.address);
        }

    }

    @Override
    public void onCitySelected(ProvinceModel province, CityModel city, DistrictModel district) {

    }

    @Override
    public void onLocationSelected(String text, double lat, double lng) {
        cityText.setText(text);
    }

    /**
     * Any of the three extras may be absent, in which case the lookup yields null; every use in
     * this class checks for null first.
     */
    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            shopDetail = intent.getParcelableExtra("ShopDetailModel");
            shopBeans = (ShopBeans) intent.getSerializableExtra("ShopBeans");
            selfItem = intent.getParcelableExtra("SelfitemModel");
        }
    }


    /**
     * Applies text returned by EditInfoActivity. Only result code 101 with a non-null extras
     * bundle is used, and the request code picks the field: 1 phone, 2 receiver, 3 address, 4
     * count. Any other result code leaves the form as it was. Example: request 3 with content "No.
     * 5 East Road" replaces addressText.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (null != bundle) {
                switch (resultCode) {
                    case 101:
                        switch (requestCode) {
                            case 1:
                                phoneText.setText(bundle.getString("content"));
                                break;
                            case 2:
                                receiverText.setText(bundle.getString("content"));
                                break;
                            case 3:
                                addressText.setText(bundle.getString("content"));
                                break;
                            case 4:
                                numText.setText(bundle.getString("content"));
                                break;
                        }
                }
            }
        }
    }

    /**
     * Every row except the city opens EditInfoActivity with an "id" naming this screen, a title, a
     * hint, a maximum length ("max"), a line count and the current text. The request code it uses
     * is what onActivityResult maps back to a field. The city row shows the popup instead, and the
     * count row only opens an editor when shopDetail is set.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, EditInfoActivity.class);
        intent.putExtra("id", "EMailActivity");
        switch (v.getId()) {
            case R.id.holder_addresscity_layout:
                cityPicker.show();
                break;
            case R.id.holder_phone_layout:
                intent.putExtra("title", "手机号");
                intent.putExtra("hint", "请填写手机号");
                intent.putExtra("max", 11);
                intent.putExtra("maxline", 1);
                intent.putExtra("content", phoneText.getText());
                startActivityForResult(intent, 1);
                break;
            case R.id.holder_receiver_layout:
                intent.putExtra("title", "收件人");
                intent.putExtra("hint", "请填写收件人");
                intent.putExtra("max", 11);
                intent.putExtra("content", receiverText.getText());
                intent.putExtra("maxline", 1);
                startActivityForResult(intent, 2);
                break;
            case R.id.holder_address_layout:
                intent.putExtra("title", "详细地址");
                intent.putExtra("hint", "请填写详细地址");
                // The address allows 50 characters over up to 3 lines; the other editors are
                // single-line.
                intent.putExtra("max", 50);
                intent.putExtra("maxline", 3);
                intent.putExtra("content", addressText.getText());
                startActivityForResult(intent, 3);
                break;
            case R.id.holder_num_layout:
                if (shopDetail != null) {
                    intent.putExtra("title", "数量");
                    intent.putExtra("hint", "请填写数量");
                    intent.putExtra("max", 10);
                    intent.putExtra("maxline", 1);
                    intent.putExtra("content", numText.getText());
                    startActivityForResult(intent, 4);
                }
                break;
        }
    }

    /**
     * The 提交 button: an item opened from its detail is ordered, an owned item gets its delivery
     * details sent.
     */
    static class EMailSubmitListener implements View.OnClickListener {
        private final EMailActivity activity;

        EMailSubmitListener(EMailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Taps that RequestThrottle reports as rapid are dropped, so quick repeated presses do
            // not each send a request.
            if (RequestThrottle.isRapidClick()) {
                return;
            }
            // shopDetail alone decides the path; the update path serves both shopBeans and
            // selfItem.
            if (activity.shopDetail != null) {
                activity.submitAddShop();
            } else {
                activity.submitUpdateShop();
            }
        }
    }

    /**
     * Closes the form once the order is placed.
     */
    static class AddShopCallback extends ApiResponse {
        private final EMailActivity activity;

        AddShopCallback(EMailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void showMessage(String msg, boolean fromCache) {
            super.showMessage(msg, fromCache);
            // Any other errNo leaves the form open for another try.
            if (errNo == 0) {
                ToastHelper.getInstance().setText("兑换成功").show();
                activity.finish();
            }
        }
    }

    /**
     * Closes the form once the delivery details are saved.
     */
    static class UpdateShopCallback extends ApiResponse {
        private final EMailActivity activity;

        UpdateShopCallback(EMailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void showMessage(String msg, boolean fromCache) {
            super.showMessage(msg, fromCache);
            // On a non-zero errNo the screen stays open with its entries kept.
            if (errNo == 0) {
                ToastHelper.getInstance().setText("提交成功").show();
                activity.finish();
            }
        }
    }
}
