/*
 * Password login by phone number. initData reads the close-on-new-intent flag and a preset phone,
 * and initViews wires the inputs and the four buttons. The login button sends the encrypted phone,
 * the password and the device id. On success parseBody stores the user info, and showMessage flags
 * login success, posts EmptyEventOne and closes the screen. The other buttons open reset password,
 * SMS login or registration, and this screen closes behind them.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.event.EmptyEventOne;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.api.LoginRequest;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.DeviceIdUtils;
import com.telrivel.peacantdoctor.utils.EncryptUtils;
import com.telrivel.peacantdoctor.utils.PhoneUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneLoginActivity extends BaseSlideActivity implements View.OnClickListener {

    private EditText phoneInput;
    private EditText passwordInput;
    private TextView loginButton;
    private TextView forgotPasswordButton;
    private TextView smsLoginButton;
    private TextView registerButton;

    /**
     * From BUNDLE_NEEDCLOSE, default false; when true, any new intent delivered to this instance
     * closes it.
     */
    private boolean needClose = false;
    /**
     * Defaults to an empty string when the extra is absent, leaving the field blank for the
     * device-number fallback.
     */
    private String presetPhone = "";

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            needClose = bundle.getBoolean("BUNDLE_NEEDCLOSE",false);
            presetPhone = bundle.getString("BUNDLE_PHONE", "");
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_phone_login);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("手机号登录");
        titleBar.setBackButtonText("取消");
        titleBar.hideSubmitButton();

        phoneInput = (EditText) findViewById(R.id.phone_input);
        // The posted runnable runs after initViews returns, so it fills in the device number only
        // when presetPhone, applied below, left the field empty.
        phoneInput.post(new Runnable() {
            @Override
            public void run() {
                if (phoneInput.getText().length() == 0) {
                    phoneInput.setText(DensityUtils.getDevicePhoneNumber());
                }
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A valid number moves focus to the password field. Only an invalid 11-character
                // entry shows the format toast, so shorter partial input typed digit by digit
                // stays silent.
                if (PhoneUtils.isPhoneNumber(editable.toString())) {
                    passwordInput.requestFocus();
                } else if (editable.length() == 11) {
                    ToastHelper toast = ToastHelper.getInstance();
                    toast.setText(getText(R.string.phone_format_error));
                    toast.show();
                }
            }
        });
        passwordInput = (EditText) findViewById(R.id.password_input);
        loginButton = (TextView) findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);
        forgotPasswordButton = (TextView) findViewById(R.id.forgot_password);
        forgotPasswordButton.setOnClickListener(this);

        // Placed after passwordInput is assigned because setText fires the watcher above, which
        // may call passwordInput.requestFocus.
        phoneInput.setText(presetPhone);

        smsLoginButton = (TextView) findViewById(R.id.smslogin_button);
        smsLoginButton.setOnClickListener(this);
        registerButton = (TextView) findViewById(R.id.register_button);
        registerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        if (view == loginButton) {
            final String phone = phoneInput.getText().toString();

            ApiRequest loginRequest = new LoginRequest();
            // Only the phone is encrypted; the password is sent as typed.
            loginRequest.addParam("phone", EncryptUtils.encrypt(phone));
            loginRequest.addParam("pwd", passwordInput.getText().toString());
            loginRequest.addParam("aid", DeviceIdUtils.getDeviceId());

            // Hidden again at the end of showMessage, whatever errNo is.
            showLoading("登录中，请稍后");

            pageHelper.request(loginRequest, new ApiResponse() {

                @Override
                public void showMessage(String originalMessage, boolean fromCache) {
                    super.showMessage(originalMessage, fromCache);
                    if (errNo == 0) {
                        // The typed phone is checked again after the server accepts it; an invalid
                        // format shows the toast and keeps the screen open instead of finishing.
                        if (PhoneUtils.isPhoneNumber(phone)) {
                            // 登录成功
                            LoginActivity.loginSuccess = true;
                            // Subscribers such as NewUserInfoActivity reload on this event.
                            EventBus.getDefault().post(new EmptyEventOne());
                            PhoneLoginActivity.this.finish();
                        } else {
                            ToastHelper toast = ToastHelper.getInstance();
                            toast.setText(PhoneLoginActivity.this.getText(R.string.phone_format_error));
                            toast.show();
                        }
                    }
                    PhoneLoginActivity.this.hideLoading();
                }

                @Override
                public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                    super.parseBody(body, fromCache);
                    // Stores the whole response body as the user info, but only when errNo is 0.
                    if (errNo == 0) {
                        UserManager.getInstance().writeUserInfo(body.toString());
                    }
                }
            });
        } else {
            Intent intent;
            if (view == forgotPasswordButton) {
                intent = new Intent();
                intent.setClass(this, ResetPassword1Activity.class);
            } else if (view == smsLoginButton) {
                intent = new Intent();
                intent.setClass(this, SmsLoginActivity.class);
            } else if (view == registerButton) {
                intent = new Intent();
                intent.setClass(this, Register1Activity.class);
            } else {
                return;
            }

            // Forgot-password, SMS login and register replace this screen instead of stacking on
            // top of it.
            startActivity(intent);
            // Finishing here replaces this screen with the chosen one instead of leaving it on the
            // back stack.
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only closes when the launching intent asked for it through BUNDLE_NEEDCLOSE.
        if (needClose) {
            finish();
        }
    }
}
