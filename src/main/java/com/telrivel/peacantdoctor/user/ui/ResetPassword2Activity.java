/*
 * Drives the second step of a password reset: it receives the phone number and SMS code from
 * ResetPassword1Activity as intent extras. On submit it sends them, with the typed new password,
 * as a ResetPasswordRequest. On success the response handler stores the returned user info, marks
 * login success, posts an EmptyEventOne on the EventBus and closes the screen. onComplete shows
 * the loading indicator; showMessage and onError hide it.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.event.EmptyEventOne;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.api.ResetPasswordRequest;
import com.telrivel.peacantdoctor.utils.EncryptUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码步骤二 - 重置密码.
 */
public class ResetPassword2Activity extends BaseSlideActivity implements View.OnClickListener {
    private TextView submitButton;
    private EditText newPasswordEdit;

    // 入口参数，由步骤1传入
    private String phone = "";
    /**
     * Both start empty, so the request still has values when the activity opens without extras; if
     * extras exist but lack a key, Bundle.getString returns null and replaces the default.
     */
    private String code = "";

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            phone = bundle.getString("BUNDLE_PHONE");
            code = bundle.getString("BUNDLE_MSGCODE");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_reset_password_step2);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("新密码");
        titleBar.setBackButtonText("取消");
        titleBar.hideSubmitButton();

        submitButton = (TextView) findViewById(R.id.reset_password_submit);
        submitButton.setOnClickListener(this);

        newPasswordEdit = (EditText) findViewById(R.id.reset_password_new);
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        if (v == submitButton) {
            submitReset();
        }
    }

    /**
     * 提交重置密码.
     */
    private void submitReset() {
        ApiRequest request = new ResetPasswordRequest();
        // Only the phone number goes through EncryptUtils.encrypt; the code and new password are
        // sent as typed, and this class does no length check on the password.
        request.addParam("phone", EncryptUtils.encrypt(phone));
        request.addParam("code", code);
        request.addParam("newpwd", newPasswordEdit.getText().toString());

        pageHelper.request(request, new ApiResponse() {
            @Override
            public void parseBody(JSONObject body, boolean cached) throws JSONException {
                super.parseBody(body, cached);
                // super.parseBody fills errNo; zero means success, and only then is the whole
                // response body saved as the current user's info.
                if (errNo == 0) {
                    UserManager.getInstance().writeUserInfo(body.toString());
                }
            }

            @Override
            public void onError(VolleyError vollyError) {
                ResetPassword2Activity.this.hideLoading();
                super.onError(vollyError);
            }

            @Override
            public void showMessage(String result, boolean fromCache) {
                ResetPassword2Activity.this.hideLoading();
                super.showMessage(result, fromCache);
                if (errNo == 0) {
                    // Flags LoginActivity and notifies EventBus subscribers of EmptyEventOne so
                    // other screens can react to the reset before this one finishes.
                    LoginActivity.loginSuccess = true;
                    EventBus.getDefault().post(new EmptyEventOne());
                    ResetPassword2Activity.this.finish();
                    ToastHelper toast = ToastHelper.getInstance();
                    toast.setText("重置成功！");
                    toast.show();
                }
            }

            @Override
            public void onComplete() {
                ResetPassword2Activity.this.showLoading("保存登录中");
                super.onComplete();
            }
        });
    }
}
