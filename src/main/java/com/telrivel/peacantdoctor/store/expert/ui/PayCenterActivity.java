/*
 * Runs a checkout screen for a paid order. The static entry points either build a PayModel and
 * open this activity with it as an intent extra, or fetch order details by id or pay ticket and
 * pass them to a WeChat share. Once the screen is open it shows the amount. A tap on the WeChat or
 * Alipay button sends a server request keyed by the order id when it is positive, otherwise by the
 * pay ticket. Alipay outcomes are switched on the SDK status, and its success paths end in
 * onPaySuccess, which routes by paySource. The activity stays registered on the default EventBus
 * from onCreate to onDestroy and closes itself when a SpareHolder event arrives.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.eshop.ui.MineShopActivity;
import com.telrivel.peacantdoctor.mall.order.event.PayStateUpdateEvent;
import com.telrivel.peacantdoctor.order.request.AlipaySignRequest;
import com.telrivel.peacantdoctor.order.request.AlipayTradeStatusRequest;
import com.telrivel.peacantdoctor.order.request.OrderPayUrlRequest;
import com.telrivel.peacantdoctor.order.request.WeixinPrepayRequest;
import com.telrivel.peacantdoctor.pay.PayResult;
import com.telrivel.peacantdoctor.shop.holder.SpareHolder;
import com.telrivel.peacantdoctor.share.ShareContent;
import com.telrivel.peacantdoctor.share.WxShareHandler;
import com.telrivel.peacantdoctor.store.expert.model.OrderAliapyModel;
import com.telrivel.peacantdoctor.store.expert.model.PayModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.wxapi.WechatHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Shows one PayModel, read from the launching intent, and keeps it for the whole life of the
 * screen; every pay request and the success routing read from it.
 */
public class PayCenterActivity extends BaseActivity implements View.OnClickListener {
    private                 View                 wechatButton;
    private                 View                 alipayButton;
    private                 TextView             priceText;
    private              View                    shopInfoLayout;
    private              View                    payTypeLayout;
    private              TextView                shopCountText;
    private              TextView                shopTotalText;
    private              View                    payTypeTitle;
    /**
     * Null when the intent carries no "BUNDLE_PayModel" extra; initViews then closes the screen,
     * and onClick ignores taps.
     */
    private              PayModel                payModel;

    /**
     * Goes through requestOrder with an empty ticket, so the id is the key only when it is
     * positive; for id 0 or below the empty ticket is sent instead.
     */
    public static void startPay(BaseActivity activity, int id) {
        requestOrder(activity, id, "");
    }

    /**
     * Packs the arguments into a PayModel and starts this activity. Callers pass their own meaning
     * in the category slot: startPayWithShop puts the item count there, and initViews shows it as
     * the item count when paySource is 2.
     */
    private static void launchPay(BaseActivity activity, int paySource, int orderId, String payTicket, double money, int category, int qid, int hMagId, int huid) {
        Intent intent = new Intent(activity, PayCenterActivity.class);
        PayModel payModel = new PayModel();
        payModel.qid = qid;
        payModel.msgId = hMagId;
        payModel.money = money;
        payModel.uid = huid;
        payModel.paySource = paySource;
        payModel.category = category;
        // 有订单id时优先使用订单id,否则使用支付凭证
        if (orderId > 0) {
            payModel.orderId = orderId;
        } else {
            payModel.payTicket = payTicket;
        }
        // This key must match the one initData reads back, or payModel stays null and the screen
        // closes.
        intent.putExtra("BUNDLE_PayModel", payModel);
        activity.startActivity(intent);
    }

    // 获取订单信息并分享到微信
    private static void requestOrder(final BaseActivity activity, int id, String payticket) {
        // The loading indicator is hidden again in both onError and showMessage, so it clears on
        // failure and on reply.
        activity.showLoading("启动微信中...");
        ApiRequest request = new OrderPayUrlRequest();
        if(id>0) {
            request.addParam("id", id+"");
        }
        else{
            request.addParam("payticket", payticket);
        }
        activity.pageHelper.request(request, new ApiResponse() {

            // Set in parseBody and read in showMessage, so the share relies on parseBody having
            // run for a reply with errNo 0.
            OrderAliapyModel orderModel;

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                activity.hideLoading();
            }

            @Override
            public void showMessage(String text, boolean isOn) {
                super.showMessage(text, isOn);
                // The share is built only for a reply with errNo 0; title also feeds circleTitle,
                // so both show the same text.
                if (errNo == 0) {
                    ShareContent shareContent = new ShareContent();
                    String       title        = shareContent.title = orderModel.title;
                    shareContent.summary = orderModel.content;
                    shareContent.circleTitle = title;
                    shareContent.imageUrl = orderModel.icon;
                    shareContent.setUrl(orderModel.url);
                    new WxShareHandler(activity).share(2, shareContent, activity);
                }
                activity.hideLoading();
            }

            @Override
            public void parseBody(JSONObject data, boolean isOn) throws JSONException {
                super.parseBody(data, isOn);
                // Rebinds data to its nested "data" object; optJSONObject gives null when that key
                // is missing.
                data = data.optJSONObject("data");
                orderModel = new OrderAliapyModel(data);
            }
        });
    }

    /**
     * Passes order id 0, so launchPay stores the ticket and every later request keys on it;
     * category is 0.
     */
    public static void startPayByOrder(BaseActivity activity, int paysource, String payTicket, double money, int qid, int msgId, int uid) {
        PayCenterActivity.launchPay(activity, paysource, 0, payTicket, money, 0, qid, msgId, uid);
    }

    /**
     * Passes category 0, so with paySource 2 the item-count line would show 0.
     */
    public static void startPayWithCount(BaseActivity activity, int paysource, String payTicket, int orderId, double money) {
        PayCenterActivity.launchPay(activity, paysource, orderId, payTicket, money, 0, 0, 0, 0);
    }

    public static void startPayWithShop(BaseActivity activity, int paysource, String payTicket, int orderId, double money, int count) {
        PayCenterActivity.launchPay(activity, paysource, orderId, payTicket, money, count, 0, 0, 0);
    }

    public static void startPayByTicket(BaseActivity activity, String payTicket) {
        PayCenterActivity.requestOrder(activity, 0, payTicket);
    }

    /**
     * Asks the server for signed order info, runs the Alipay SDK with it inside parseBody, and
     * keeps the returned status for showMessage to act on.
     */
    private void payByAlipay() {
        showLoading("支付宝加载中...");
        ApiRequest request = new AlipaySignRequest();
        request.addParam("paysource", payModel.paySource+"");
        // The same id-or-ticket rule as launchPay, so the key matches whichever one the PayModel
        // holds.
        if(payModel.orderId>0)
            request.addParam("id", payModel.orderId + "");
        else
            request.addParam("payticket", payModel.payTicket);
        pageHelper.request(request, new ApiResponse() {
            // Starts empty rather than null, because switching on a null String throws
            // NullPointerException; an unset status falls through to the default failure toast.
            String resultStatus = "";
            String orderInfo;

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                hideLoading();
            }

            @Override
            public void parseBody(JSONObject data, boolean isOn) throws JSONException {
                super.parseBody(data, isOn);
                orderInfo = data.optString("orderinfo");
                final com.alipay.sdk.app.PayTask alipay = new com.alipay.sdk.app.PayTask(PayCenterActivity.this);
                // payV2 returns the SDK result as a map, and PayResult pulls the status code out
                // of it.
                Map<String, String> map   = alipay.payV2(orderInfo, true);
                PayResult           callback = new PayResult(map);
                resultStatus = callback.getResultStatus();
            }

            @Override
            public void showMessage(String text, boolean isOn) {
                super.showMessage(text, isOn);
                hideLoading();
                // 判断resultStatus 为9000则代表支付成功
                if (errNo == 0) {
                    // Acts only when errNo is 0. Both "6004" and "8000" ask the server for the
                    // trade status instead of deciding on the client.
                    switch (resultStatus) {
                        case "6004":
                            queryPayStatus();
                            break;
                        case "8000":
                            queryPayStatus();
                            break;
                        case "9000":
                            onPaySuccess();
                            break;
                        case "4000": {
                            //支付失败导致
                            ToastHelper toast = ToastHelper.getInstance();
                            toast.setText("支付失败,请确认是否安装支付宝客户端!");
                            toast.show();
                            break;
                        }
                        case "6001": {
                            //用户中途取消
                            ToastHelper toast = ToastHelper.getInstance();
                            toast.setText("取消支付");
                            toast.show();
                            break;
                        }
                        case "6002": {
                            //网络连接出错
                            ToastHelper toast = ToastHelper.getInstance();
                            toast.setText("网络连接出错");
                            toast.show();
                            break;
                        }
                        // Any status not listed above, including the empty initial value, shows a
                        // generic failure toast.
                        default: {
                            ToastHelper toast = ToastHelper.getInstance();
                            toast.setText("支付失败");
                            toast.show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks the server for the trade state using the same paysource and the same id-or-ticket key
     * as the sign request; status 0 counts as paid.
     */
    private void queryPayStatus() {
        showLoading("支付中...");
        ApiRequest request = new AlipayTradeStatusRequest();
        request.addParam("paysource", payModel.paySource+"");
        if(payModel.orderId>0)
            request.addParam("id", payModel.orderId + "");
        else
            request.addParam("payticket", payModel.payTicket);

        pageHelper.request(request, new ApiResponse() {
            int status;

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                hideLoading();
            }

            @Override
            public void parseBody(JSONObject data, boolean isOn) throws JSONException {
                super.parseBody(data, isOn);
                status = data.optInt("status");
            }

            @Override
            public void showMessage(String text, boolean isOn) {
                super.showMessage(text, isOn);
                hideLoading();
                // Any other status value shows a failure toast and leaves the screen open, so the
                // user can try again.
                if (status == 0) {
                    onPaySuccess();
                } else {
                    ToastHelper toast = ToastHelper.getInstance();
                    toast.setText("支付失败");
                    toast.show();
                }
            }
        });
    }

    /**
     * Shared end point for Alipay success, whether the SDK reported it directly or the status
     * query confirmed it.
     */
    private void onPaySuccess() {
        ToastHelper toast = ToastHelper.getInstance();
        toast.setText("支付成功");
        toast.show();
        // Only paySource 1 and 2 navigate; any other value shows the toast and leaves this screen
        // open.
        switch (payModel.paySource){
            case 1:
                Intent intent = new Intent(this, PayOrderListActivity.class);
                // Passes the order id when it is positive, otherwise the ticket, so the order list
                // gets the same key the payment used.
                if(payModel.orderId>0)
                    intent.putExtra("BUNDLE_ORDERID", payModel.orderId);
                else
                    intent.putExtra("BUNDLE_PAY_TICKET", payModel.payTicket);
                intent.putExtra("BUNDLE_QID", payModel.qid);
                intent.putExtra("BUNDLE_MSGID", payModel.msgId);
                intent.putExtra("BUNDLE_UID", payModel.uid);
                startActivity(intent);
                finish();
                // Posted after finish is called, so subscribers elsewhere hear of the paid state
                // once the list screen has been started.
                EventBus.getDefault().post(new PayStateUpdateEvent());
                break;
            case 2:
                // This event also reaches onUpdatefinish on this activity while it is registered,
                // which calls finish as well.
                EventBus.getDefault().post(new SpareHolder());
                startActivity(new Intent(this, MineShopActivity.class));
                finish();
                break;
        }
    }

    /**
     * Gets prepay parameters from the server, sending the app package name along with the
     * paysource and the order key, then hands them to WechatHelper with the PayModel.
     */
    private void payByWeChat() {
        showLoading("微信加载中...");
        ApiRequest request = new WeixinPrepayRequest();
        request.addParam("pkg", PDApplication.getInstance().getPackageName());
        request.addParam("paysource", payModel.paySource+"");
        if(payModel.orderId>0)
            request.addParam("id", payModel.orderId+"");
        else
            request.addParam("payticket", payModel.payTicket);
        pageHelper.request(request, new ApiResponse() {
            String appId;
            String partnerId;
            String prepayId;
            String nonceStr;
            String timestamp;
            String packageValue;
            String sign;

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                hideLoading();
            }

            @Override
            public void showMessage(String text, boolean isOn) {
                super.showMessage(text, isOn);
                if (errNo == 0) {
                    // WechatHelper receives payModel too; nothing in this method handles the
                    // payment outcome.
                    WechatHelper.payWithWechat(appId, partnerId, prepayId, nonceStr, timestamp, packageValue, sign, payModel);
                }
                hideLoading();
            }

            @Override
            public void parseBody(JSONObject data, boolean isOn) throws JSONException {
                super.parseBody(data, isOn);
                // Each field is read with optString, so a missing key gives an empty string rather
                // than an exception.
                appId = data.optString("appid");
                partnerId = data.optString("partnerid");
                prepayId = data.optString("prepay_id");
                nonceStr = data.optString("noncestr");
                timestamp = data.optString("timestamp");
                packageValue = data.optString("package");
                sign = data.optString("sign");
            }
        });
    }

    @Override
    protected void initData() {
        // payModel is read here, before super.initData; initViews covers the case where it is
        // still null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            payModel = bundle.getParcelable("BUNDLE_PayModel");
        }
        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_pay_center);
        wechatButton = findViewById(R.id.pay_wechat);
        wechatButton.setOnClickListener(this);
        alipayButton = findViewById(R.id.pay_alipay);
        alipayButton.setOnClickListener(this);
        payTypeTitle = findViewById(R.id.pay_tv_2_txt);
        priceText = (TextView) findViewById(R.id.pay_price);
        shopInfoLayout = findViewById(R.id.pay_ll_2);
        payTypeLayout = findViewById(R.id.pay_ll_1);
        shopCountText = (TextView) findViewById(R.id.pay_order_count);
        shopTotalText = (TextView) findViewById(R.id.pay_order_total);
        // paySource 2 shows the shop summary panel and hides the payment-type section; any other
        // value shows the price block with the payment types.
        if (payModel != null) {
            ((BaseTitleBar) findViewById(R.id.pay_title)).setTitle("收银台");
            if(payModel.paySource == 2){
                shopInfoLayout.setVisibility(View.VISIBLE);
                payTypeLayout.setVisibility(View.GONE);
                payTypeTitle.setVisibility(View.GONE);
                // money is formatted to two decimals, so 12.5 shows as 12.50 before the unit, and
                // the count line is filled from category.
                shopTotalText.setText(String.format("%.2f", payModel.money) + "元");
                shopCountText.setText(String.format("共%s件商品", payModel.category));
            }
            else {
                shopInfoLayout.setVisibility(View.GONE);
                payTypeLayout.setVisibility(View.VISIBLE);
                payTypeTitle.setVisibility(View.VISIBLE);
                priceText.setText(String.format("%.2f", payModel.money));
            }
        } else {
            // Without a PayModel there is nothing to pay, so the screen closes and shows a toast.
            finish();
            ToastHelper toast = ToastHelper.getInstance();
            toast.setText("订单信息有误!");
            toast.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps and taps after a missing PayModel, so neither button can start a
        // request with no order.
        if (RequestThrottle.isRapidClick() || payModel==null) {
            return;
        }
        if (wechatButton == v) {
            payByWeChat();
        } else if (alipayButton == v) {
            payByAlipay();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for the @Subscribe method below to receive SpareHolder events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed activity and
        // keeps the bus from holding onto it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Closes the screen on any SpareHolder event from the default bus, including the one
     * onPaySuccess posts for paySource 2.
     */
    @Subscribe
    public void onUpdatefinish(SpareHolder event) {
        finish();
    }
}
