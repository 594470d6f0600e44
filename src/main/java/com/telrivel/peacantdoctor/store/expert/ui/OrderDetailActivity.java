/*
 * Shows one store order. initData reads the order id from the intent, and initViews binds the
 * views and calls loadOrderDetail. That call's reply replaces the shared order field and fills the
 * receiver, pricing, product list and delivery sections. updateActionButtons maps order.state to a
 * status icon and bottom buttons, and onClick branches on the same state values to pay, cancel,
 * confirm receipt or start a return. Cancel and receipt replies rewrite order.state and call
 * updateActionButtons again. An OrderDetailsHolder event on EventBus, registered from onCreate to
 * onDestroy, reloads the whole order.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.popup.CallDialog;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.order.event.OrderDetailsHolder;
import com.telrivel.peacantdoctor.order.event.OrderHolder;
import com.telrivel.peacantdoctor.order.request.OrderDetailRequest;
import com.telrivel.peacantdoctor.order.request.OrderReceivedRequest;
import com.telrivel.peacantdoctor.store.expert.model.OrdelDetailsModel;
import com.telrivel.peacantdoctor.store.expert.model.OrdersModel;
import com.telrivel.peacantdoctor.store.expert.model.ProductModel;
import com.telrivel.peacantdoctor.store.expert.widget.EmptyHintDialog;
import com.telrivel.peacantdoctor.store.expert.widget.LoadingDialog;
import com.telrivel.peacantdoctor.store.expert.widget.ProductSelectListener;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.utils.TimeUtils;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    //region 数据成员
    int orderId;
    /**
     * Replaced on every detail load and null until the first reply is parsed; it is
     * package-visible so CancelOrderCallback can write its state.
     */
    OrdersModel order;
    //endregion

    //region 视图成员
    private ImageView statusIcon;
    private TextView deliveryTypeText;
    private LinearLayout deliveryInfoLayout;
    private LinearLayout pickupInfoLayout;
    private TextView pickupNameText;
    private TextView pickupContactText;
    private TextView pickupAddressText;
    //收货信息
    private TextView receiverText;
    private TextView phoneText;
    private TextView addressText;
    //商品详情
    private LinearLayout productLayout;
    private TextView priceHintText;
    private TextView orderNoText;
    private TextView createTimeText;
    private TextView rewardText;
    private TextView productCountText;
    private TextView totalText;
    private TextView freightText;      //(含运费0.00元)
    private RecyclerView productList;
    private TextView contactServiceButton;
    //底部功能栏
    LinearLayout buttonBar;
    private TextView secondaryButton;
    private TextView primaryButton;
    private TextView payButton;

    /**
     * Created once in initViews and reused; its confirm and cancel listeners are attached again on
     * each return click.
     */
    private LoadingDialog returnDialog;

    //endregion

    //region 私有方法

    //region dialog
    private void showCancelDialog(int cancelType) {
        // cancelType is passed through to CancelOrderCallback, which picks the posted event from
        // it: 0 comes from the secondary button, 1 from the primary button in state 1.
        final EmptyHintDialog dialog = new EmptyHintDialog(this, "您确定要取消订单吗？");
        dialog.show();
        dialog.setConfirmListener(new CancelOrderClickListener(this, dialog, cancelType));
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void showConfirmReceiptDialog() {
        // The receipt request is sent only from the confirm button; the cancel button just closes
        // the dialog.
        final EmptyHintDialog dialog = new EmptyHintDialog(this, "您确定要收货吗？");
        dialog.show();
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ApiRequest request = new OrderReceivedRequest();
                request.addParam("id", "" + orderId);
                pageHelper.request(request, new ApiResponse() {

                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                        hideLoading();
                    }

                    @Override
                    public void showMessage(String message, boolean fromCache) {
                        super.showMessage(message, fromCache);
                        if (errNo == 0) {
                            ToastHelper toast = ToastHelper.getInstance();
                            toast.setText("确认成功");
                            toast.show();
                            // Setting received to true lets the state 12 return flow in onClick go
                            // ahead instead of showing the return-period toast.
                            order.received = true;
                            updateActionButtons();
                            // Posts the updated order so subscribers to OrderHolder can refresh
                            // their copies.
                            EventBus.getDefault().post(new OrderHolder(order));
                        }
                        hideLoading();
                    }

                    @Override
                    public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                        super.parseBody(body, fromCache);
                        if (errNo == 0) {
                            // On success the server's state replaces order.state, and that is the
                            // value updateActionButtons reads in showMessage.
                            order.state = body.optInt("state");
                        }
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
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    //endregion

    private void loadOrderDetail() {
        // Does not show the loading indicator itself: initViews calls showLoading after this, but
        // onOrdersReturnUpdateEvent does not.
        ApiRequest request = new OrderDetailRequest();
        request.addParam("id", "" + orderId);
        pageHelper.request(request, new ApiResponse() {
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                hideLoading();
            }

            @Override
            public void showMessage(String message, boolean fromCache) {
                super.showMessage(message, fromCache);
                if (errNo == 0) {
                    // A reply with no order, or an id of 0 or below, is treated as a deleted
                    // order: a toast is shown and the activity finishes before any view is filled.
                    if (order == null || order.id <= 0) {
                        ToastHelper toast = ToastHelper.getInstance();
                        toast.setText("订单已删除");
                        toast.show();
                        finish();
                        return;
                    }
                    // Buttons are refreshed first; below, null receiver fields are shown as empty
                    // text rather than "null".
                    updateActionButtons();
                    // 设置收货人信息
                    receiverText.setText(String.format("收件人：%s", order.receiver.contact != null
                            ? order.receiver.contact : ""));
                    phoneText.setText(String.format("电话：%s", order.receiver.tel != null
                            ? order.receiver.tel : ""));
                    addressText.setText(String.format("收货地址：%s", order.receiver.fullAddr != null
                            ? order.receiver.fullAddr : ""));
                    //设置订单详情
                    orderNoText.setText(String.format("订单编号：%s", order.orderNo));
                    createTimeText.setText(TimeUtils.formatTime(order.createTime));
                    rewardText.setText(String.format("奖励%s元", order.reward));
                    productCountText.setText(String.format("共%s件商品  合计", order.count));
                    // The total is order.amount + order.freight, the same expression goToPay
                    // passes to the payment screen; the freight is also shown on its own on the
                    // next line.
                    totalText.setText(String.format(Locale.CHINESE, "%s", order.amount + order.freight));
                    freightText.setText(String.format(Locale.CHINESE, "  (含运费%s元)", order.freight));
                    //绑定数据
                    BaseRefreshAdapter<OrdelDetailsModel> adapter = new OrdersItemAdapter(OrderDetailActivity.this, new ProductSelectListener() {
                        @Override
                        public void onProductSelected(ProductModel model) {
                            // Tapping a product opens ProductDetailActivity with the product id in
                            // the "BUNDLE_PID" extra.
                            Intent intent = new Intent(OrderDetailActivity.this, ProductDetailActivity.class);
                            intent.putExtra("BUNDLE_PID", model.id);
                            startActivity(intent);
                        }
                    });
                    // A new adapter is built on every load, so a reload replaces the product list
                    // instead of appending to it.
                    adapter.addAllItems(order.details);
                    productList.setAdapter(adapter);
                    //填充配送方式的View
                    if (order.deliveryType == 0) {
                        // deliveryType 0 is home delivery and hides the pickup block. Any other
                        // value shows the shop's contact, phone and pickup address, each empty
                        // when null.
                        deliveryTypeText.setText("送货上门");
                        pickupInfoLayout.setVisibility(View.GONE);
                    } else {
                        deliveryTypeText.setText("上门自提");
                        pickupInfoLayout.setVisibility(View.VISIBLE);
                        pickupNameText.setText(String.format("联系人：%s",
                                order.shop.contact != null ? order.shop.contact : ""));
                        pickupContactText.setText(String.format("电话：%s",
                                order.shop.phone != null ? order.shop.phone : ""));
                        pickupAddressText.setText(String.format("提货地址：%s", order.shop.address != null
                                ? order.shop.address : ""));
                    }
                }
                // Reached for every reply except the deleted-order case, which finishes the
                // activity instead.
                hideLoading();
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
                // The order is rebuilt from the "data" object whatever errNo is, so even a failed
                // reply replaces the previous order.
                order = new OrdersModel(body.optJSONObject("data"));
            }
        });
    }

    private void goToPay() {
        // Pays a count of one with the order's trade number, id and amount plus freight. The
        // separate pay button calls PayCenterActivity.startPay with only the id.
        OrdersModel orders = order;
        PayCenterActivity.startPayWithCount(this, 1,
                orders.tradeNo, orders.id, orders.amount + orders.freight);
    }
    //endregion

    // 按订单状态切换状态图标和底部按钮
    final void updateActionButtons() {
        // State map: 0 shows all three buttons; 1 makes the primary button cancel the order; 2
        // makes it confirm receipt; 3, 4, 10 and 11 only set the icon and hide the bar. State 12
        // makes the primary button start a return, with wider padding. onClick branches on the
        // same values, so the two must change together.
        if (order.state == 0) {
            statusIcon.setImageResource(R.drawable.icon_pay);
            buttonBar.setVisibility(View.VISIBLE);
            primaryButton.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.VISIBLE);
            secondaryButton.setVisibility(View.VISIBLE);
        } else if (order.state == 1) {
            statusIcon.setImageResource(R.drawable.icon_send);
            buttonBar.setVisibility(View.VISIBLE);
            primaryButton.setVisibility(View.VISIBLE);
            primaryButton.setText("取消订单");
            primaryButton.setTextColor(getResources().getColor(R.color.textColor));
            // The button gets 10dp of horizontal and 7dp of vertical padding, converted to pixels;
            // state 12 uses 24dp horizontally instead.
            primaryButton.setPadding(DensityUtils.dpToPx(10f), DensityUtils.dpToPx(7f),
                    DensityUtils.dpToPx(10f), DensityUtils.dpToPx(7f));
            primaryButton.setBackgroundResource(R.drawable.bg_gold_round);
            payButton.setVisibility(View.GONE);
            secondaryButton.setVisibility(View.GONE);
        } else if (order.state == 2) {
            statusIcon.setImageResource(R.drawable.icon_reveice);
            buttonBar.setVisibility(View.VISIBLE);
            primaryButton.setVisibility(View.VISIBLE);
            primaryButton.setText("确认收货");
            primaryButton.setTextColor(getResources().getColor(R.color.textColor));
            primaryButton.setPadding(DensityUtils.dpToPx(10f), DensityUtils.dpToPx(7f),
                    DensityUtils.dpToPx(10f), DensityUtils.dpToPx(7f));
            primaryButton.setBackgroundResource(R.drawable.bg_gold_round);
            payButton.setVisibility(View.GONE);
            secondaryButton.setVisibility(View.GONE);
            secondaryButton.setText("申请退货");
            primaryButton.setBackgroundResource(R.drawable.bg_gold_round);
        } else if (order.state == 3) {
            statusIcon.setImageResource(R.drawable.icon_complete);
            buttonBar.setVisibility(View.GONE);
        } else if (order.state == 4) {
            statusIcon.setImageResource(R.drawable.icon_pay);
            buttonBar.setVisibility(View.GONE);
        } else if (order.state == 10) {
            statusIcon.setImageResource(R.drawable.icon_not_evalute);
            buttonBar.setVisibility(View.GONE);
        } else if (order.state == 11) {
            statusIcon.setImageResource(R.drawable.icon_has_return);
            buttonBar.setVisibility(View.GONE);
        } else if (order.state == 12) {
            statusIcon.setImageResource(R.drawable.icon_complete);
            buttonBar.setVisibility(View.VISIBLE);
            primaryButton.setVisibility(View.VISIBLE);
            primaryButton.setText("退货");
            primaryButton.setTextColor(getResources().getColor(R.color.textColor));
            primaryButton.setPadding(DensityUtils.dpToPx(24f), DensityUtils.dpToPx(7f),
                    DensityUtils.dpToPx(24f), DensityUtils.dpToPx(7f));
            primaryButton.setBackgroundResource(R.drawable.bg_gold_round);
            payButton.setVisibility(View.GONE);
            secondaryButton.setVisibility(View.GONE);
        } else {
            // Unknown states keep the bar and primary button visible with the raw number appended
            // to the error label; for example, state 7 shows the label followed by 7.
            buttonBar.setVisibility(View.VISIBLE);
            primaryButton.setVisibility(View.VISIBLE);
            primaryButton.setText(String.format("订单异常:%s", order.state));
        }
    }

    //region 基类方法

    @Override
    protected void initData() {
        super.initData();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt falls back to 0 when "id" is missing, and orderId also stays 0 when there are
            // no extras at all. That value is sent as "id" by the detail, cancel and receipt
            // requests.
            orderId = bundle.getInt("id", 0);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.activity_order_details);
        statusIcon = (ImageView) findViewById(R.id.iv_order_details_status);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.applyStatusBar(this);
        titleBar.setTitle("订单详情");
        receiverText = (TextView) findViewById(R.id.tv_order_detail_receiver);
        phoneText = (TextView) findViewById(R.id.tv_order_detail_phone);
        addressText = (TextView) findViewById(R.id.tv_order_detail_address);
        View orderDetail = findViewById(R.id.orderDetail);
        // These views are looked up inside the included orderDetail view, not from the activity
        // root.
        productLayout = (LinearLayout) orderDetail.findViewById(R.id.productLayout);
        productLayout.setVisibility(View.VISIBLE);
        priceHintText = (TextView) orderDetail.findViewById(R.id.tv_order_detail_hint);
        // This screen always shows the product block and always hides the price hint.
        priceHintText.setVisibility(View.GONE);
        orderNoText = (TextView) orderDetail.findViewById(R.id.tv_order_details);
        createTimeText = (TextView) orderDetail.findViewById(R.id.tv_order_details_createTime);
        rewardText = (TextView) orderDetail.findViewById(R.id.tv_order_details_reward);
        productCountText = (TextView) orderDetail.findViewById(R.id.tv_order_details_count1);
        totalText = (TextView) orderDetail.findViewById(R.id.tv_order_details_total);
        freightText = (TextView) orderDetail.findViewById(R.id.tv_order_details_freight);
        productList = (RecyclerView) orderDetail.findViewById(R.id.rv_order_details);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        productList.setLayoutManager(manager);
        // Turning off focus keeps the nested list from taking focus away from the surrounding
        // layout.
        productList.setFocusable(false);
        productList.setFocusableInTouchMode(false);
        contactServiceButton = (TextView) findViewById(R.id.tv_tv_order_contact_service);
        // All four buttons share this activity as click listener, and onClick tells them apart by
        // identity.
        contactServiceButton.setOnClickListener(this);
        // buttonBar is package-visible because CancelOrderCallback hides it after a successful
        // cancel.
        buttonBar = (LinearLayout) findViewById(R.id.bottomBar);
        primaryButton = (TextView) findViewById(R.id.tv_order_detail_payNow);
        primaryButton.setOnClickListener(this);
        secondaryButton = (TextView) findViewById(R.id.tv_order_detail_cancel);
        secondaryButton.setOnClickListener(this);
        payButton = (TextView) findViewById(R.id.tv_order_detail_pay);
        payButton.setOnClickListener(this);
        deliveryInfoLayout = (LinearLayout) findViewById(R.id.ll_delivery_info);
        deliveryInfoLayout.setVisibility(View.VISIBLE);
        deliveryTypeText = (TextView) findViewById(R.id.tv_delivery_type);

        //pickup
        pickupInfoLayout = (LinearLayout) findViewById(R.id.ll_pickup_info);
        // The pickup text views live inside the included layout_produce_pickup view.
        View layout = findViewById(R.id.layout_produce_pickup);
        pickupNameText = (TextView) layout.findViewById(R.id.tv_pickup_name);
        pickupContactText = (TextView) layout.findViewById(R.id.tv_pickup_phone);
        pickupAddressText = (TextView) layout.findViewById(R.id.tv_pickup_address);

        returnDialog = new LoadingDialog(this);

        // Starts the first load; the loading indicator shown here is hidden when the reply or
        // error is handled.
        loadOrderDetail();
        showLoading();
    }

    @Override
    public void onClick(View view) {
        // Ignores the click when RequestThrottle.isRapidClick() returns true, so a quick double
        // tap does not open two dialogs or send two requests.
        if (RequestThrottle.isRapidClick())
            return;
        // The secondary button is visible only in state 0, so it cancels with type 0.
        if (view ==  secondaryButton) {
            showCancelDialog(0);
        } else if (view == primaryButton) {
            // Primary actions follow updateActionButtons: 0 pays, 1 asks to cancel, 2 asks to
            // confirm receipt and 12 runs the return flow; other states do nothing.
            OrdersModel order = this.order;
            if (order.state == 0)
                goToPay();
            else if (order.state == 1)
                showCancelDialog(1);
            else if (order.state == 2)
                showConfirmReceiptDialog();
            else if (order.state == 12) {
                // If the order was not received, a return-period toast is shown. If it was
                // received and a return was already applied for, returnDialog asks before
                // ReturnOrdersListActivity opens; otherwise that screen opens directly. Both paths
                // pass the order in the "model" extra.
                if (order.received) {
                    if (order.returnApplied) {
                        returnDialog.show();
                        returnDialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                returnDialog.dismiss();
                                Intent intent = new Intent(OrderDetailActivity.this, ReturnOrdersListActivity.class);
                                // Reads the field when the dialog is confirmed, so a reload while
                                // the dialog is open sends the newer order.
                                intent.putExtra("model", OrderDetailActivity.this.order);
                                startActivity(intent);
                            }
                        });
                        returnDialog.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                returnDialog.dismiss();
                            }
                        });
                    } else {
                        Intent intent = new Intent(this, ReturnOrdersListActivity.class);
                        intent.putExtra("model", order);
                        startActivity(intent);
                    }
                }
                else{
                    ToastHelper toast = ToastHelper.getInstance();
                    toast.setText("您的订单超过退货时间，现不能退货");
                    toast.show();
                }
            }
        } else if (view ==  contactServiceButton) {
            // The shop phone is passed as both of the first two CallDialog arguments.
            new CallDialog(this, order.shop.phone,
                    order.shop.phone, "是否拨打客服联系卖家").show();
        } else if (view ==  payButton) {
            // Passes only the order id, unlike goToPay, which also sends the trade number and
            // total.
            PayCenterActivity.startPay(this, order.id);
        }
    }

    //endregion
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering here and unregistering in onDestroy limits onOrdersReturnUpdateEvent to the
        // activity's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    @Subscribe
    public void onOrdersReturnUpdateEvent(OrderDetailsHolder holder) {
        // Any OrderDetailsHolder posted on EventBus reloads the order from the server, without
        // showing the loading indicator first.
        loadOrderDetail();
    }
}
