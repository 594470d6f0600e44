/*
 * Shows why an exchange order was refused. initViews binds the order passed as a parcel right
 * away, then reloads it by id. When the reload succeeds, parseBody replaces order and bindOrder
 * fills the screen again. The contact button opens a CallDialog for the support hotline.
 */
package com.telrivel.peacantdoctor.eshop.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.popup.CallDialog;
import com.telrivel.peacantdoctor.base.image.ImageLoader;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.eshop.model.ShopOrderModel;
import com.telrivel.peacantdoctor.shop.request.OrderDetailRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换拒绝的详情页
 */
public class ShopRefuseActivity extends BaseActivity {
    private View contactView;
    private TextView reasonView;
    private TextView orderNoView;
    private TextView statusView;
    private TextView titleView;
    private ImageView imageView;

    /**
     * Comes from the BUNDLE_ESHOP parcel at first and is replaced by the server copy after a
     * reload.
     */
    private ShopOrderModel order;
    /**
     * Read from the "id" extra. 0, which is also the value when the extra is missing, turns off
     * the reload.
     */
    private int orderId;

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            order = bundle.getParcelable("BUNDLE_ESHOP");
            orderId = bundle.getInt("id", 0);
        }
        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.act_shop_refuse_reason);

        BaseTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.applyStatusBar(this);
        titleBar.setTitle("拒绝原因");
        titleBar.hideSubmitButton();

        reasonView = findViewById(R.id.txt_reason);
        contactView = findViewById(R.id.button_contact_kf);

        View headerView = findViewById(R.id.header);
        imageView = headerView.findViewById(R.id.icon);
        titleView = headerView.findViewById(R.id.title);

        orderNoView = findViewById(R.id.txt_order);
        statusView = findViewById(R.id.txt_status);

        contactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap with the hotline number and a prompt.
                CallDialog customDialog = new
                        CallDialog(ShopRefuseActivity.this, "4001234567",
                        "400-1234-567", "是否拨打免费客服热线阐述您的问题");
                customDialog.show();

            }
        });

        // Binds the parceled order first so the screen shows data at once. loadOrder then
        // refreshes it if an id was given.
        bindOrder();

        loadOrder();
    }

    private void bindOrder() {
        // Without a parcel, the views stay empty until loadOrder binds the fetched order.
        if (order == null) {
            return;
        }
        // An empty or missing refuse reason shows as an empty string.
        reasonView.setText(!TextUtils.isEmpty(order.refuseReason) ? order.refuseReason : "");
        orderNoView.setText(String.format("订单编号: %s", order.orderCode));
        statusView.setText("已拒绝");
        // Shows the first product image, or the default eshop background when the list is empty.
        if (order.product.images.size() > 0) {
            ImageLoader.loadImageDefault(imageView, order.product.images.get(0));
        } else {
            imageView.setBackgroundResource(R.mipmap.bg_eshop_default);
        }
        titleView.setText(order.product.title);
    }

    private void loadOrder() {
        // Skips the network call when no id was passed, so only the parceled order is shown.
        if (orderId == 0) {
            return;
        }
        ApiRequest orderRequest = new OrderDetailRequest();
        orderRequest.addParam("id", "" + orderId);
        pageHelper.request(orderRequest, new ApiResponse() {

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
            }

            @Override
            public void showMessage(String msg, boolean isCache) {
                super.showMessage(msg, isCache);
                if (errNo == 0) {
                    // order was set in parseBody for this response, so this binds the fresh copy.
                    if (order != null) {
                        bindOrder();
                    }
                }
            }

            @Override
            public void parseBody(JSONObject jsonObject, boolean isCache) throws JSONException {
                super.parseBody(jsonObject, isCache);
                JSONObject orderJs = jsonObject.optJSONObject("order");
                // Always replaces the parceled order, even though the object is then rebuilt from
                // the "order" JSON.
                order = new ShopOrderModel(orderJs);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
