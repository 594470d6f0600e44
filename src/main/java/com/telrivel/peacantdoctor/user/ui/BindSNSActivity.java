/*
 * Phone binding screen: the user types a phone, asks for an SMS code, types the code and submits.
 * When the phone field reaches 11 characters a server check runs, and if the phone already exists
 * the password field is hidden. A successful code request starts a 60 second countdown on the code
 * button, which BindCountdownTask advances once a second. Submitting sends phone, code, password,
 * the stored user token and the device id. On success the response body is saved as user info and
 * the activity finishes. Each response class holds the activity and reads errNo from ApiResponse
 * to tell success.
 */
package com.telrivel.peacantdoctor.user.ui;

import org.json.JSONObject;
import org.json.JSONException;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.android.volley.VolleyError;
import android.text.TextWatcher;
import android.text.Editable;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.LimitTextWatcher;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.utils.DeviceIdUtils;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.api.CheckPhoneRequest;
import com.telrivel.peacantdoctor.user.api.RegisterRequest;
import com.telrivel.peacantdoctor.user.api.SmsCodeRequest;

/**
 * 绑定手机号
 */
public class BindSNSActivity extends BaseSlideActivity implements View.OnClickListener {

    private EditText phoneEdit;
    Button codeButton;
    EditText codeEdit;
    private EditText pwdEdit;

    private Button submitButton;

    /**
     * Runs one countdown step. A positive time shows the seconds left, blocks the button and
     * schedules the next step one second later. Zero or less restores the normal background and
     * text and makes the button clickable again. For example, startCountdown(60) shows 重发（60秒）,
     * then 59 a second later, and so on. The step showing 1 schedules the call with 0, which ends
     * the countdown.
     */
    private void startCountdown(int time) {
        if (time > 0) {
            codeButton.setBackgroundResource(R.drawable.bind_getcode_selector_countdown);
            codeButton.setText(String.format("重发（%s秒）", time));
            // With the button unclickable, onClick's codeButton branch cannot run again until the
            // countdown reaches zero.
            codeButton.setClickable(false);
            new BindCountdownTask(this).start(time);
        } else {
            codeButton.setBackgroundResource(R.drawable.bind_getcode_selector);
            codeButton.setClickable(true);
            codeButton.setText("获取验证码");
        }
    }

    private void initView(Context context) {
        setContentView(R.layout.bind_activity_phone);

        BaseTitleBar baseTitleBar = (BaseTitleBar) findViewById(R.id.title);
        baseTitleBar.setTitle("绑定手机号");
        baseTitleBar.hideSubmitButton();

        phoneEdit = (EditText) findViewById(R.id.bind_edit_phone);
        phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));

        pwdEdit = (EditText) findViewById(R.id.bind_edit_pwd);

        codeEdit = (EditText) findViewById(R.id.register_edit_code);
        codeEdit.addTextChangedListener(new LimitTextWatcher(4, codeEdit));

        codeButton = (Button) findViewById(R.id.bind_button_send_code);
        codeButton.setOnClickListener(this);

        submitButton = (Button) findViewById(R.id.bind_button_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(this);
    }

    private void checkPhoneRegistered(String phoneNumber) {
        // The loading indicator stays until PhoneCheckCallback either gets an error or shows the
        // server message.
        showLoading("检测手机号是否注册");

        CheckPhoneRequest checkPhoneRequest = new CheckPhoneRequest();
        checkPhoneRequest.addParam("phone", phoneNumber);
        pageHelper.request(checkPhoneRequest, new PhoneCheckCallback(this));
    }

    private void sendCode() {
        String phone = phoneEdit.getText().toString();
        // Sends the phone field's current text as typed.
        SmsCodeRequest sendCodeRequest = new SmsCodeRequest(phone);
        pageHelper.request(sendCodeRequest, new CodeSendCallback(this));
    }

    private void register() {
        RegisterRequest registerRequest = new RegisterRequest();// 注册
        registerRequest.addParam("phone", phoneEdit.getText().toString());
        registerRequest.addParam("code", codeEdit.getText().toString());
        registerRequest.addParam("pwd", pwdEdit.getText().toString());
        // The current token from UserManager is sent with the form fields.
        registerRequest.addParam("token", UserManager.getInstance().getToken());
        registerRequest.addParam("aid", DeviceIdUtils.getDeviceId());// 设备号
        pageHelper.request(registerRequest, new ToastHelper(this));
    }

    @Override
    public void onClick(View v) {
        // Drops a repeated tap within RequestThrottle's window, so a request is not sent twice.
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        if (v == submitButton) {
            register();
        } else if (v == codeButton) {
            sendCode();
        }
    }

    /**
     * One countdown tick: a second later the button shows one second less.
     */
    private static class BindCountdownTask implements Runnable {
        private final BindSNSActivity activity;
        private int time;

        BindCountdownTask(BindSNSActivity activity) {
            this.activity = activity;
        }

        void start(int time) {
            this.time = time;
            // Every step creates a new task, which the page helper's main handler runs after 1000
            // ms through postDelayedIfActive.
            activity.pageHelper.getMainHandler().postDelayedIfActive(this, 1000);
        }

        @Override
        public void run() {
            // Steps are chained: each run calls startCountdown, which posts the next task while
            // the time is still positive.
            activity.startCountdown(time - 1);
        }
    }

    /**
     * Asks whether the phone is registered once all its 11 digits are typed.
     */
    private static class PhoneTextWatcher implements TextWatcher {
        private final BindSNSActivity activity;

        PhoneTextWatcher(BindSNSActivity activity) {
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
            // Fires each time the text becomes exactly 11 characters, so deleting a digit and
            // retyping it checks again; any other length sends nothing.
            if (s.length() == 11) {
                activity.checkPhoneRegistered(s.toString());
            }
        }
    }

    /**
     * A phone that already has an account needs no new password: the password field is hidden.
     */
    private static class PhoneCheckCallback extends ApiResponse {
        private final BindSNSActivity activity;
        private boolean registered;

        PhoneCheckCallback(BindSNSActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onError(VolleyError error) {
            activity.hideLoading();
            super.onError(error);
        }

        @Override
        public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
            super.parseBody(body, fromCache);
            // optBoolean yields false when exist is missing, so in that case the password field is
            // shown.
            registered = body.optBoolean("exist");
        }

        @Override
        public void showMessage(String message, boolean fromCache) {
            super.showMessage(message, fromCache);
            activity.hideLoading();
            // The field changes only on success; a failed check leaves its visibility as it was.
            if (errNo == 0) {
                activity.pwdEdit.setVisibility(registered ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * A sent code starts the 60 second wait before another can be asked for.
     */
    private static class CodeSendCallback extends ApiResponse {
        private final BindSNSActivity activity;

        CodeSendCallback(BindSNSActivity activity) {
            this.activity = activity;
        }

        @Override
        public void showMessage(String message, boolean fromCache) {
            super.showMessage(message, fromCache);
            if (errNo == 0) {
                activity.startCountdown(60);
            }
        }
    }

    /**
     * Response of the binding: the server's message is shown; on success the account is stored
     * and the screen closes.
     */
    private static class ToastHelper extends ApiResponse {
        private final BindSNSActivity activity;

        ToastHelper(BindSNSActivity activity) {
            this.activity = activity;
        }

        @Override
        public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
            super.parseBody(body, fromCache);
            if (errNo == 0) {
                // The whole response body is stored as the user info.
                UserManager.getInstance().writeUserInfo(body.toString());
            }
        }

        @Override
        public void showMessage(String message, boolean fromCache) {
            super.showMessage(message, fromCache);
            if (errNo == 0) {
                activity.finish();
            }
        }
    }
}
