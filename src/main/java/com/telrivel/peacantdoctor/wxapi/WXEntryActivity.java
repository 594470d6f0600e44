/*
 * Receives WeChat auth responses and acts on them according to the static state that WechatHelper
 * sets before each request. pendingAction selects login (0), red-packet claim (1) or share (3).
 * pendingAuthState must equal the response's state, and it is cleared on the first match so the
 * same response cannot be used twice. Login and claim both post the auth code to the server and
 * report the result through toasts, EventBus events and stored user info. Every response path ends
 * with finish().
 */
package com.telrivel.peacantdoctor.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.hongbao.model.HongbaoStateModel;
import com.telrivel.peacantdoctor.hongbaodialog.request.GetHongbaoRequest;
import com.telrivel.peacantdoctor.event.EmptyEventOne;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.api.WeixinBindRequest;
import com.telrivel.peacantdoctor.user.ui.LoginNewActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity {

    // 0: login, 1: claim red packet, 3: share
    public static int pendingAction;
    /**
     * The red-packet id sent with the claim request, set by WechatHelper.loginForRedPacket.
     */
    public static String pendingRedPacketId = "";
    /**
     * The random state of the most recent auth request; package-private so WechatHelper can set it
     * before sending.
     */
    static String pendingAuthState = null;

    private void handleIntent(Intent intent) {
        // The response is built straight from the intent extras rather than through an IWXAPI
        // handleIntent call.
        SendAuth.Resp authResp = new SendAuth.Resp(intent.getExtras());
        boolean stateMatches = pendingAuthState != null && pendingAuthState.equals(authResp.state);
        if (stateMatches) {
            // Clearing on a match means a second delivery with the same state no longer matches.
            pendingAuthState = null;
        }
        // A share (3), an error code, or a mismatched state all fall through to finish() without
        // any request.
        if (authResp.errCode == 0 && stateMatches && pendingAction == 0) {
            loginWithCode(authResp.code);
        } else if (authResp.errCode == 0 && stateMatches && pendingAction == 1) {
            claimRedPacket(authResp.code);
        } else {
            finish();
        }
    }

    private void loginWithCode(String code) {
        if (TextUtils.isEmpty(code)) {
            ToastHelper toastHelper = ToastHelper.getInstance();
            toastHelper.setText("微信登录失败");
            toastHelper.show();
            finish();
        }

        showLoading("微信登录中");

        // The auth code goes to the server under "code"; the server's reply decides whether login
        // succeeded.
        ApiRequest wxRequest = new WeixinBindRequest();
        wxRequest.addParam("code", code);

        pageHelper.request(wxRequest, new ApiResponse() {

            @Override
            public void onError(VolleyError error) {
                hideLoading();
                ToastHelper toastHelper = ToastHelper.getInstance();
                toastHelper.setText("微信登录失败");
                toastHelper.show();
                finish();
                super.onError(error);
            }

            @Override
            public void showMessage(String msg, boolean result) {
                super.showMessage(msg, result);
                hideLoading();
                // On success, LoginNewActivity.loginSuccess is set and EmptyEventOne is posted for
                // listeners.
                if (errNo == 0) {
                    LoginNewActivity.loginSuccess = true;
                    EventBus.getDefault().post(new EmptyEventOne());
                    ToastHelper toastHelper = ToastHelper.getInstance();
                    toastHelper.setText("微信登录成功");
                    toastHelper.show();
                }
                // The activity finishes after the reply whether or not login succeeded.
                finish();
            }

            @Override
            public void parseBody(JSONObject body, boolean isSuccess) throws JSONException {
                super.parseBody(body, isSuccess);
                // User info is stored only when errNo is 0.
                if (errNo == 0) {
                    UserManager.getInstance().writeUserInfo(body.toString());
                }
            }
        });
    }

    private void claimRedPacket(String code) {
        if (TextUtils.isEmpty(code)) {
            ToastHelper toastHelper = ToastHelper.getInstance();
            toastHelper.setText("领红包失败");
            toastHelper.show();
            finish();
        }

        showLoading("领取红包中");

        ApiRequest wxRequest = new GetHongbaoRequest();
        wxRequest.addParam("code", code);
        // The claim carries both the fresh auth code and the id saved when the claim started.
        wxRequest.addParam("id", pendingRedPacketId);

        pageHelper.request(wxRequest, new ApiResponse() {

            @Override
            public void onError(VolleyError error) {
                hideLoading();
                ToastHelper toastHelper = ToastHelper.getInstance();
                toastHelper.setText("领红包失败");
                toastHelper.show();
                finish();
                super.onError(error);
            }

            @Override
            public void showMessage(String msg, boolean result) {
                // super.showMessage is not called here; the raw errNo and errMsg are forwarded in
                // a HongbaoStateModel so subscribers decide what to show.
                hideLoading();
                HongbaoStateModel stateModel = new HongbaoStateModel();
                stateModel.status = errNo;
                stateModel.message = errMsg;
                EventBus.getDefault().post(stateModel);
                finish();
            }

            @Override
            public void parseBody(JSONObject body, boolean isSuccess) throws JSONException {
                super.parseBody(body, isSuccess);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wxentry);
        // The launch intent is handled here, and onNewIntent handles later intents when the
        // activity is reused.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

}
