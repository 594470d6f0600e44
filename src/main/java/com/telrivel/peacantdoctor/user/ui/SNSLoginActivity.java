/*
 * Registration screen for a phone number, SMS code and password, which also offers WeChat and QQ
 * login and a link to password login. Typing a full 11-character phone number triggers a check,
 * and a number that already has an account sends the user to LoginActivity. Sending a code starts
 * a countdown: one CountdownTask per second calls startCountdown again until the send button is
 * enabled. A successful registration stores the returned user, marks login success and opens the
 * profile form. onResume does the same hand-off for an account that became logged in by any other
 * route.
 */
package com.telrivel.peacantdoctor.user.ui;

import org.json.JSONObject;
import org.json.JSONException;
import org.greenrobot.eventbus.EventBus;
import com.telrivel.peacantdoctor.event.EmptyEventOne;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.android.volley.VolleyError;
import android.text.TextWatcher;
import android.text.Editable;
import android.os.AsyncTask;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.LimitTextWatcher;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.api.CheckPhoneRequest;
import com.telrivel.peacantdoctor.user.api.RegisterRequest;
import com.telrivel.peacantdoctor.user.api.SmsCodeRequest;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.utils.DeviceIdUtils;
import com.telrivel.peacantdoctor.wxapi.QQLoginHelper;
import com.telrivel.peacantdoctor.wxapi.WechatHelper;

public class SNSLoginActivity extends BaseSlideActivity implements View.OnClickListener {

    private EditText phoneInput, codeInput, pwdInput;
    private Button sendCodeButton, registerButton;
    private View wechatView, qqView, passwordLoginView;

    private QQLoginHelper qqLoginHelper;

    /**
     * Each call with a positive timeout shows the seconds left, blocks further clicks and
     * schedules one more tick. Starting from startCountdown(60), the label runs 60, 59, ... 1. The
     * call with 0, about 60 seconds later, restores the enabled look and the original label.
     */
    private void startCountdown(final int timeout) {
        if (timeout > 0) {
            sendCodeButton.setBackgroundResource(R.drawable.xml_send_code_btn_shape_disable);
            sendCodeButton.setText(String.format("重发（%s秒）", timeout));
            sendCodeButton.setClickable(false);
            new CountdownTask(this).execute(new Integer[]{timeout});
        } else {
            sendCodeButton.setBackgroundResource(R.drawable.xml_send_code_btn_shape);
            sendCodeButton.setClickable(true);
            sendCodeButton.setText("获取验证码");
        }
    }

    private void initView(Context context) {
        setContentView(R.layout.layout_sns_login);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("注册");

        titleBar.hideSubmitButton();
        phoneInput = (EditText) findViewById(R.id.edit_phone_number);
        phoneInput.addTextChangedListener(new SNSPhoneWatcher(this));
        pwdInput = (EditText) findViewById(R.id.edit_register_password);
        codeInput = (EditText) findViewById(R.id.edit_send_code);
        codeInput.addTextChangedListener(new LimitTextWatcher(4, codeInput));
        sendCodeButton = (Button) findViewById(R.id.btn_send_code);
        sendCodeButton.setOnClickListener(this);
        registerButton = (Button) findViewById(R.id.btn_register);
        registerButton.setOnClickListener(this);
        wechatView = findViewById(R.id.view_wechat_layout);
        wechatView.setOnClickListener(this);
        qqView = findViewById(R.id.view_qq_layout);
        qqView.setOnClickListener(this);
        passwordLoginView = findViewById(R.id.view_login);
        passwordLoginView.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before initView, so a tap on the QQ view always finds a helper.
        qqLoginHelper = new QQLoginHelper();
        initView(this);
    }

    private void checkPhone(String phone) {
        showLoading("检测手机号是否注册?");
        CheckPhoneRequest request = new CheckPhoneRequest();
        request.addParam("phone", phone);
        // The phone is stored in the callback so that its message names the number that was
        // checked, even if the field has changed since.
        pageHelper.request(request, new CheckPhoneCallback(this, phone));
    }

    private void sendCode() {
        // The code is requested for whatever is in the phone field; no format check is made here
        // first.
        SmsCodeRequest request = new SmsCodeRequest(phoneInput.getText().toString());
        pageHelper.request(request, new SendCodeCallback(this));
    }

    /**
     * Sends the three fields as typed, together with the session token and the device id. No
     * password length or match check is made on this screen before the request.
     */
    private void registerAccount() {
        RegisterRequest request = new RegisterRequest();
        request.addParam("phone", phoneInput.getText().toString());
        request.addParam("code", codeInput.getText().toString());
        request.addParam("pwd", pwdInput.getText().toString());
        request.addParam("token", UserManager.getInstance().getToken());
        request.addParam("aid", DeviceIdUtils.getDeviceId());
        pageHelper.request(request, new RegisterCallback(this));
    }

    @Override
    public void onClick(View v) {

        // Applies to every clickable view on this screen, so a rapid second tap is dropped before
        // the view is even identified.
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        if (v == registerButton) {
            registerAccount();
        } else if (v == sendCodeButton) {
            sendCode();
        } else if (v == wechatView) {
            WechatHelper.loginWithWechat();
        } else if (v == qqView) {
            qqLoginHelper.startQqLogin(this);
        } else if (v == passwordLoginView) {
            Intent intent = new Intent();
            intent.setClass(SNSLoginActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {

        // Runs on every resume, including the return from WeChat, QQ or LoginActivity. Once a user
        // is logged in, this screen always finishes.
        if (UserManager.getInstance().isLoggedIn()) {

            // A freshly registered account still has to fill in its profile
            if (UserManager.getInstance().getUserInfo().newUser > 0) {
                Intent intent = new Intent();
                intent.setClass(this, SubmitUserInfoActivity.class);
                intent.putExtra("bundle_fromreg", true);
                startActivity(intent);
            }

            // Finishing in both branches keeps the registration screen out of the back stack once
            // an account exists.
            finish();
        }
        super.onResume();
    }

    /**
     * One countdown tick: waits a second off the UI thread, then shows one second less.
     */
    private static class CountdownTask extends AsyncTask<Integer, Void, Integer> {
        private final SNSLoginActivity activity;

        CountdownTask(SNSLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Integer doInBackground(Integer... timeout) {
            try {
                // The sleep runs on the AsyncTask worker thread, so the UI stays responsive. An
                // interrupt only shortens this tick; the count still drops by one.
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
            }
            return timeout[0] - 1;
        }

        @Override
        protected void onPostExecute(Integer timeout) {
            // Stops the chain once the activity is finishing, so no tick updates a screen that is
            // closing.
            if (!activity.isFinishing()) {
                activity.startCountdown(timeout);
            }
        }
    }

    /**
     * Checks whether a phone is registered once all its 11 digits are typed.
     */
    private static class SNSPhoneWatcher implements TextWatcher {
        private final SNSLoginActivity activity;

        SNSPhoneWatcher(SNSLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Fires on every edit that leaves exactly 11 characters. Deleting and retyping the
            // last digit therefore sends the check again.
            if (s.length() == 11) {
                activity.checkPhone(s.toString());
            }
        }
    }

    /**
     * A phone that already has an account cannot register again: the user is sent to password
     * login with it.
     */
    private static class CheckPhoneCallback extends ApiResponse {
        private final SNSLoginActivity activity;
        private final String phone;
        /**
         * Set only in parseBody. It is false when the body has no exist field, since optBoolean
         * defaults to false, and showMessage reads whatever parseBody stored.
         */
        private boolean registered;

        CheckPhoneCallback(SNSLoginActivity activity, String phone) {
            this.activity = activity;
            this.phone = phone;
        }

        @Override
        public void onError(VolleyError error) {
            // Hides the loading shown by checkPhone before the base error handling runs.
            activity.hideLoading();
            super.onError(error);
        }

        @Override
        public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
            super.parseBody(body, fromCache);
            registered = body.optBoolean("exist");
        }

        @Override
        public void showMessage(String message, boolean fromCache) {
            super.showMessage(message, fromCache);
            activity.hideLoading();
            // A failed check (errNo not 0) or an unregistered phone leaves the user on this screen
            // to carry on registering.
            if (errNo == 0 && registered) {
                activity.showLoading("手机号" + phone + "已注册，请直接登录");
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * A sent code starts the 60 second wait before another can be asked for.
     */
    private static class SendCodeCallback extends ApiResponse {
        private final SNSLoginActivity activity;

        SendCodeCallback(SNSLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void showMessage(String message, boolean fromCache) {
            super.showMessage(message, fromCache);
            // No countdown starts on failure, so the send button stays clickable for a retry.
            if (errNo == 0) {
                activity.startCountdown(60);
            }
        }
    }

    /**
     * A registration logs the new account in; it then fills in its profile.
     */
    private static class RegisterCallback extends ApiResponse {
        private final SNSLoginActivity activity;

        RegisterCallback(SNSLoginActivity activity) {
            this.activity = activity;
        }

        @Override
        public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
            super.parseBody(body, fromCache);
            if (errNo == 0) {
                // Only a successful response is saved. showMessage uses the same errNo test to
                // decide whether to move on.
                UserManager.getInstance().writeUserInfo(body.toString());
            }
        }

        @Override
        public void showMessage(String message, boolean fromCache) {
            super.showMessage(message, fromCache);
            if (errNo == 0) {
                // Flags the login for LoginActivity and posts EmptyEventOne to EventBus
                // subscribers before opening the profile form with bundle_fromreg set.
                LoginActivity.loginSuccess = true;
                EventBus.getDefault().post(new EmptyEventOne());
                Intent intent = new Intent(activity, SubmitUserInfoActivity.class);
                intent.putExtra("bundle_fromreg", true);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }
}
