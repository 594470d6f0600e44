/*
 * Static entry point to the WeChat SDK for sharing, payment and auth. A single IWXAPI is created
 * lazily on first use and registered with the app key. Before each sendReq, the method stores the
 * state that the result handler will read. Share, login and red-packet auth set
 * WXEntryActivity.pendingAction, and both auth paths also store a fresh random state.
 * payWithWechat keeps the PayModel for WXPayEntryActivity.
 */
package com.telrivel.peacantdoctor.wxapi;

import com.telrivel.peacantdoctor.base.KeyConstants;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.store.expert.model.PayModel;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.SecureRandom;

public class WechatHelper {

    /**
     * Created on first use by getWxApi and then reused by every method.
     */
    private static IWXAPI wxApi = null;
    /**
     * The PayModel of the most recently started payment; it is replaced on each payment and read
     * by WXPayEntryActivity through getPayModel.
     */
    private static PayModel payModel = null;

    private static IWXAPI getWxApi() {
        if(wxApi == null) {
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            wxApi = WXAPIFactory.createWXAPI(PDApplication.getInstance(), KeyConstants.getWxAppKey(), false);
            wxApi.registerApp(KeyConstants.getWxAppKey());
        }
        return wxApi;
    }

    /**
     * Two random longs as hex form the state; toHexString drops leading zeros, so its length
     * varies up to 32 characters.
     */
    private static String createAuthState() {
        SecureRandom random = new SecureRandom();
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    /**
     * Example: type "webpage" gives "webpage" followed by the current millisecond count; null
     * gives just the count.
     */
    private static String createTransactionId(String type) {
        String transactionId;
        if (type == null) {
            transactionId = String.valueOf(System.currentTimeMillis());
        } else {
            transactionId = type + System.currentTimeMillis();
        }
        return transactionId;
    }

    public static void shareToWechat(int flag, WXMediaMessage wechatMessage) {
        // Action 3 makes WXEntryActivity finish without a server call when a response arrives.
        WXEntryActivity.pendingAction = 3;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransactionId("webpage");
        req.message = wechatMessage;
        // A flag of 3 shares to the timeline scene; any other value shares to a chat session.
        req.scene = flag == 3 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        getWxApi().sendReq(req);
    }

    public static void payWithWechat(String appId,
                                   String partnerid,
                                   String prepayid,
                                   String noncestr,
                                   String timestamp,
                                   String packageua,
                                   String sign,
                                   PayModel m) {

        // When WeChat is not installed, a toast is shown and the stored PayModel is left
        // unchanged.
        if(!getWxApi().isWXAppInstalled()){
            ToastHelper toastHelper = ToastHelper.getInstance();
            toastHelper.setText("微信没有安装！");
            toastHelper.show();
            return;
        }
        // Stored before sendReq, so the result handler can read it once payment returns.
        payModel = m;

        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.packageValue = packageua;
        req.sign = sign;
        getWxApi().sendReq(req);
    }

    public static PayModel getPayModel() {
        return payModel;
    }

    public static void loginForRedPacket(String redpacketId) {
        if(!getWxApi().isWXAppInstalled()){
            ToastHelper toastHelper = ToastHelper.getInstance();
            toastHelper.setText("微信没有安装！");
            toastHelper.show();
            return;
        }

        ToastHelper toastHelper = ToastHelper.getInstance();
        toastHelper.setText("启动微信中");
        toastHelper.setLongDuration();
        toastHelper.show();
        // The action and red-packet id are set before sendReq so that WXEntryActivity sees them
        // when the response arrives.
        WXEntryActivity.pendingAction = 1;
        WXEntryActivity.pendingRedPacketId = redpacketId;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // A fresh state is made for each request, and WXEntryActivity accepts only a response
        // carrying this same value.
        req.state = createAuthState();
        WXEntryActivity.pendingAuthState = req.state;
        getWxApi().sendReq(req);
    }

    public static boolean isWechatInstalled() {
        return getWxApi().isWXAppInstalled();
    }

    public static void loginWithWechat() {
        if(!getWxApi().isWXAppInstalled()){
            ToastHelper toastHelper = ToastHelper.getInstance();
            toastHelper.setText("微信没有安装！");
            toastHelper.show();
            return;
        }

        ToastHelper toastHelper = ToastHelper.getInstance();
        toastHelper.setText("启动微信中");
        toastHelper.setLongDuration();
        toastHelper.show();
        // Action 0 makes WXEntryActivity exchange the returned code for a login.
        WXEntryActivity.pendingAction = 0;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = createAuthState();
        WXEntryActivity.pendingAuthState = req.state;
        getWxApi().sendReq(req);
    }

}
