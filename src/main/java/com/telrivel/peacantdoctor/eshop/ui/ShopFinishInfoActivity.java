/*
 * Collects a phone number for an existing order and sends it with the order id. The order comes as
 * a parcel and fills the product header with its first image and title. submit checks the input,
 * then sends an AddAddressRequest. On success it shows a toast, posts a ReserveHolder on the
 * default EventBus and closes the screen.
 */
package com.telrivel.peacantdoctor.eshop.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.eshop.model.ShopOrderModel;
import com.telrivel.peacantdoctor.shop.holder.ReserveHolder;
import com.telrivel.peacantdoctor.shop.request.AddAddressRequest;
import com.telrivel.peacantdoctor.utils.PhoneUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补全手机信息
 */
public class ShopFinishInfoActivity extends BaseActivity {
    private TextView titleView;
    private ImageView iconView;
    private EditText phoneInput;
    private View submitButton;
    /**
     * Null when the launcher passed no BUNDLE_ProductModel extra. The header is then left
     * unfilled.
     */
    private ShopOrderModel order;

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            order = bundle.getParcelable("BUNDLE_ProductModel");
        }
        super.initData();
    }


    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.act_shop_finish_info);

        BaseTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("补全信息");
        titleBar.hideSubmitButton();

        View productItem = findViewById(R.id.product_header);
        iconView = productItem.findViewById(R.id.icon);
        titleView = productItem.findViewById(R.id.title);
        phoneInput = findViewById(R.id.input_phone);
        submitButton = findViewById(R.id.button_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        if (order != null) {
            // Shows the first product image. With no images it falls back to the default eshop
            // background.
            if (order.product.images.size() > 0) {
                ImageLoader.loadImageDefault(iconView, order.product.images.get(0));
            } else {
                iconView.setBackgroundResource(R.mipmap.bg_eshop_default);
            }
            titleView.setText(order.product.title);
        }
    }

    /**
     * Delegates the format check to PhoneUtils.
     */
    private boolean isValidPhone(String phones) {
        return PhoneUtils.isPhoneNumber(phones);
    }

    private void submit() {
        // Trimmed first, so input made only of spaces counts as empty.
        String phones = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phones)) {
            ToastHelper toast = ToastHelper.getInstance();
            toast.setText("请您输入手机号");
            toast.show();
            return;
        }
        // Only reached with non-empty input. Empty and badly formed numbers get different toasts.
        if (!isValidPhone(phones)) {
            ToastHelper toast = ToastHelper.getInstance();
            toast.setText("请您输入正确的手机号");
            toast.show();
            return;
        }
        ApiRequest addressRequest = new AddAddressRequest();
        // The order id goes in the oids field and the phone number in extras.
        addressRequest.addParam("oids", "" + order.orderId);
        addressRequest.addParam("extras", phones);
        pageHelper.request(addressRequest, new ApiResponse() {
            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
            }

            @Override
            public void showMessage(String msg, boolean isCache) {
                super.showMessage(msg, isCache);
                if (errNo == 0) {
                    ToastHelper toast = ToastHelper.getInstance();
                    toast.setText("提交成功,等待发货");
                    toast.show();
                    // Tells any EventBus subscriber that the order was updated, before this screen
                    // finishes.
                    EventBus.getDefault().post(new ReserveHolder());
                    finish();
                }
            }

            @Override
            public void parseBody(JSONObject jsonObject, boolean isCache) throws JSONException {
                super.parseBody(jsonObject, isCache);

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
