/*
 * Shows one order's details to the seller and lets them call the contact number, ship the order,
 * or cancel it. initData reads the order id from the extras. initViews finds the views and starts
 * loadOrder, whose parser builds the shared order field; the message callback then renders it.
 * Later clicks read that same order and update it. Ship and cancel each go through a confirm
 * dialog and then post the order id to a fixed endpoint. On success the returned state replaces
 * order.state, the status line and buttons refresh, and an OrdersWrapper event is posted on the
 * default EventBus.
 */
package com.telrivel.peacantdoctor.store.agricultural.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.popup.CallDialog;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.store.expert.model.OrdelDetailsModel;
import com.telrivel.peacantdoctor.store.expert.model.OrdersModel;
import com.telrivel.peacantdoctor.store.expert.model.ProductModel;
import com.telrivel.peacantdoctor.store.expert.ui.OrdersItemAdapter;
import com.telrivel.peacantdoctor.store.expert.ui.ProductDetailActivity;
import com.telrivel.peacantdoctor.store.expert.widget.EmptyHintDialog;
import com.telrivel.peacantdoctor.store.expert.widget.ProductSelectListener;
import com.telrivel.peacantdoctor.store.expert.holder.OrdersWrapper;
import com.telrivel.peacantdoctor.store.order.request.CustomPathRequest;
import com.telrivel.peacantdoctor.store.order.request.OrderDetailRequest;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.utils.TimeUtils;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AgriculturalDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView orderNoText;
    private TextView orderTimeText;
    private View productContainer;
    private TextView receiverText;
    private TextView telText;
    private TextView addressText;
    private RecyclerView productList;
    private TextView totalText;
    private TextView freightText;
    private TextView callButton;
    private TextView statusText;
    private TextView cancelButton;
    private TextView shipButton;

    /**
     * Taken from the "id" extra; stays 0 when there are no extras or the key is absent.
     */
    private int orderId;
    /**
     * Null until the detail response is parsed; onClick ignores every tap while it is null.
     */
    private OrdersModel order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderId = bundle.getInt("id", 0);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_agricultural_detail);

        BaseTitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.applyStatusBar(this);
        titleBar.setTitle("订单详情");

        orderNoText = findViewById(R.id.order_no);
        orderTimeText = findViewById(R.id.order_time);

        productContainer = findViewById(R.id.product_container);
        receiverText = productContainer.findViewById(R.id.receiver_name);
        telText = productContainer.findViewById(R.id.receiver_tel);
        addressText = productContainer.findViewById(R.id.receiver_addr);
        productList = productContainer.findViewById(R.id.products_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        productList.setLayoutManager(manager);
        productList.setFocusable(false);
        productList.setFocusableInTouchMode(false);
        totalText = productContainer.findViewById(R.id.order_total);
        freightText = productContainer.findViewById(R.id.order_freight);

        callButton = findViewById(R.id.buyer_call);
        callButton.setOnClickListener(this);

        LinearLayout actionButtonContainer = findViewById(R.id.action_button_container);
        statusText = findViewById(R.id.order_status);
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        shipButton = findViewById(R.id.btn_ship);
        shipButton.setOnClickListener(this);

        // The request runs asynchronously; its error and message callbacks hide the loading
        // indicator shown here.
        loadOrder();
        showLoading();
    }

    private void loadOrder() {
        ApiRequest request = new OrderDetailRequest();
        // The id is sent as a string parameter, for example orderId 42 becomes "42".
        request.addParam("id", orderId + "");

        pageHelper.request(request, new ApiResponse() {
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                hideLoading();
            }

            @Override
            public void showMessage(String msg, boolean fromCache) {
                super.showMessage(msg, fromCache);

                // errNo comes from the ApiResponse base. The view is filled only when it is 0 and
                // parseBody produced an order; otherwise only the loading indicator is hidden.
                if (errNo == 0 && order != null) {
                    refreshStatusText();
                    orderNoText.setText(String.format("订单编号：%s", order.orderNo != null ? order.orderNo : ""));
                    orderTimeText.setText(TimeUtils.formatTime(order.createTime));
                    // Each receiver field falls back to an empty string when null, so the label
                    // still shows.
                    receiverText.setText(String.format("收件人：%s", order.receiver.contact != null ? order.receiver.contact : ""));
                    telText.setText(String.format("电话：%s", order.receiver.tel != null ? order.receiver.tel : ""));
                    addressText.setText(String.format("送货地址：%s", order.receiver.fullAddr != null ? order.receiver.fullAddr : ""));

                    // Tapping a product in the list opens its detail screen and passes product.id
                    // under "BUNDLE_PID".
                    BaseRefreshAdapter<OrdelDetailsModel> adapter = new OrdersItemAdapter(AgriculturalDetailActivity.this, new ProductSelectListener() {
                        @Override
                        public void onProductSelected(ProductModel product) {
                            Intent intent = new Intent(AgriculturalDetailActivity.this, ProductDetailActivity.class);
                            intent.putExtra("BUNDLE_PID", product.id);
                            startActivity(intent);
                        }
                    });

                    adapter.addAllItems(order.details);
                    productList.setAdapter(adapter);
                    // The total line shows order.amount + order.freight, while the line below
                    // shows the freight alone.
                    totalText.setText(String.format(Locale.CHINESE, "%s", order.amount + order.freight));
                    freightText.setText(String.format(Locale.CHINESE, "  (运费%s元)", order.freight));
                }

                hideLoading();
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
                // Builds order from the "data" object of the body; showMessage reads it and skips
                // rendering if it is still null.
                order = new OrdersModel(body.optJSONObject("data"));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Repeated taps within the throttle window are dropped before any other check.
        if(RequestThrottle.isRapidClick()){
            return;
        }
        if (order == null) {
            return;
        }
        if (v == callButton) {
            // order.phone is passed as both the number and the displayed text of the call dialog.
            new CallDialog(this,order.phone,order.phone,"是否拨打绿田客服电话").show();

        } else {
            // Ship and cancel share one confirm-and-submit path and differ only in endpoint and
            // prompt. Cancel uses an empty prompt, and any other view returns without a dialog.
            String url = null;
            String msg = null;
            if (v == shipButton) {
                url = "http://td.agriapp.example:8088/shop/order/submit/ship";
                msg = "您是否确认发货？";

            } else if (v == cancelButton) {
                url = "http://td.agriapp.example:8088/shop/order/submit/cancel";
                msg = "";
            } else {
                return;
            }

            showActionConfirm(url, msg);
        }
    }

    private void showActionConfirm(String url, String msg) {
        // Confirming dismisses the dialog, then sends order.id (not orderId) to the chosen
        // endpoint; cancelling only dismisses it.
        final EmptyHintDialog dialog = new EmptyHintDialog(this, msg);
        dialog.show();
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ApiRequest request = new CustomPathRequest(url);
                request.addParam("id", order.id + "");
                pageHelper.request(request, new ApiResponse() {

                    @Override
                    public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                        super.parseBody(body, fromCache);
                        if (errNo == 0) {
                            // The new state is read from the top-level "state" key; optInt yields
                            // 0 when the key is missing, which refreshStatusText shows as
                            // "订单异常:0".
                            order.state = body.optInt("state");
                        }
                    }

                    @Override
                    public void showMessage(String str, boolean fromCache) {
                        super.showMessage(str, fromCache);
                        if (errNo == 0) {
                            refreshStatusText();
                            // Posts the updated order so other subscribers, such as order lists,
                            // can refresh their copy.
                            EventBus.getDefault().post(new OrdersWrapper(order));
                        }
                        hideLoading();
                    }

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
                });
            }
        });

        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * State 1 (awaiting shipment) shows the ship and cancel buttons. Every other state hides both
     * and picks a label: 2, 3, 4, 10, 11 and 12 have fixed texts, and any other value is shown
     * with its number, for example 5 gives "订单异常:5".
     */
    private void refreshStatusText() {
        int state = order.state;
        if (state == 1) {
            statusText.setText("待卖家发货");
            shipButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);

        } else {
            if (state == 2) {
                statusText.setText("等待买家确认收货");
            } else if (state == 3) {
                statusText.setText("买家确认收货");
            } else if (state == 4) {
                statusText.setText("申请退货中");
            } else if (state == 10) {
                statusText.setText("订单已被关闭");
            } else if (state == 11) {
                statusText.setText("买家已取消订单");
            } else if (state == 12) {
                statusText.setText("交易完成");
            } else {
                statusText.setText(String.format("订单异常:%s", state));
            }

            shipButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
    }
}
