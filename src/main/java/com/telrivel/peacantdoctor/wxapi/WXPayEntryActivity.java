/*
 * Receives WeChat Pay results through IWXAPI.handleIntent, which calls back onResp. A failed
 * payment shows a toast. A successful one reads the PayModel that WechatHelper.payWithWechat
 * stored and routes on its paySource. Whatever the response type or outcome, the activity finishes
 * at the end of onResp.
 */
package com.telrivel.peacantdoctor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.KeyConstants;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.eshop.ui.MineShopActivity;
import com.telrivel.peacantdoctor.expert.pay.event.OrderPaidEvent;
import com.telrivel.peacantdoctor.shop.holder.SpareHolder;
import com.telrivel.peacantdoctor.store.expert.model.PayModel;
import com.telrivel.peacantdoctor.store.expert.ui.PayOrderListActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.wxpay_entry);
        // The API is created per activity with the WeChat app key; handleIntent dispatches the
        // intent to onReq or onResp.
        wxApi = WXAPIFactory.createWXAPI(this, KeyConstants.getWxAppKey());
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent after the activity is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only pay responses are acted on; any other response type just finishes.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Any nonzero errCode is treated as a failure, and no PayModel routing happens.
            if (baseResp.errCode != 0) {
                ToastHelper toastHelper = ToastHelper.getInstance();
                toastHelper.setText("微信支付失败");
                toastHelper.show();
            } else {
                PayModel payModel = WechatHelper.getPayModel();
                // Without a stored PayModel, a successful payment only finishes.
                if (payModel != null) {
                    // paySource 1 opens the order list. paySource 2 posts SpareHolder and opens the
                    // shop. Any other value only finishes.
                    if (payModel.paySource == 1) {
                        Intent intent = new Intent(this, PayOrderListActivity.class);
                        // Example: orderId 15 sends BUNDLE_ORDERID 15; an orderId of 0 or less
                        // sends the pay ticket instead.
                        if (payModel.orderId > 0) {
                            intent.putExtra("BUNDLE_ORDERID", payModel.orderId);
                        } else {
                            intent.putExtra("BUNDLE_PAY_TICKET", payModel.payTicket);
                        }
                        intent.putExtra("BUNDLE_QID", payModel.qid);
                        intent.putExtra("BUNDLE_MSGID", payModel.msgId);
                        intent.putExtra("BUNDLE_UID", payModel.uid);
                        startActivity(intent);
                        EventBus.getDefault().post(new OrderPaidEvent());
                    } else if (payModel.paySource == 2) {
                        EventBus.getDefault().post(new SpareHolder());
                        startActivity(new Intent(this, MineShopActivity.class));
                    }
                }
            }
        }
        // Runs for every response, so this screen never stays open.
        finish();
    }

}
