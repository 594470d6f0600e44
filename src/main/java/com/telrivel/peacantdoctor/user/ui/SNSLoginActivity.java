package com.telrivel.peacantdoctor.user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.MaxLengthWatcher;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.request.CheckPhoneRequest;
import com.telrivel.peacantdoctor.user.request.RegisterRequest2;
import com.telrivel.peacantdoctor.user.request.SendCodeRequest;
import com.telrivel.peacantdoctor.util.ClickGuard;
import com.telrivel.peacantdoctor.util.DeviceUtil;
import com.telrivel.peacantdoctor.wxapi.QQLoginHelper;
import com.telrivel.peacantdoctor.wxapi.WeChatLogin;

/**
 * Registration by phone, SMS code and password, with WeChat and QQ login and a link to password
 * login.
 */
public class SNSLoginActivity extends BaseSlideActivity implements View.OnClickListener {

    private EditText phoneInput, codeInput, pwdInput;
    private Button sendCodeButton, registerButton;
    private View wechatView, qqView, passwordLoginView;

    private QQLoginHelper qqLoginHelper;

    /**
     * A positive timeout locks the send button and shows the seconds left. Zero or less restores
     * the normal button and text.
     */
    private void startCountdown(final int timeout) {
        if (timeout > 0) {
            sendCodeButton.setBackgroundResource(R.drawable.xml_send_code_btn_shape_disable);
            sendCodeButton.setText(String.format("重发（%s秒）", timeout));
            // Not clickable while counting, so another code cannot be requested until the
            // countdown ends.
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
        // The SMS code field is capped at 4 characters.
        codeInput.addTextChangedListener(new MaxLengthWatcher(4, codeInput));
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
        // Created before initView so the helper exists by the time the QQ view can be tapped.
        qqLoginHelper = new QQLoginHelper();
        initView(this);
    }

    private void checkPhone(String phone) {
        showLoading(false, "检测手机号是否注册?");
        CheckPhoneRequest request = new CheckPhoneRequest();
        request.addParam("phone", phone);
        apiClient.send(request, new CheckPhoneCallback(this, phone));
    }

    private void sendCode() {
        SendCodeRequest request = new SendCodeRequest(phoneInput.getText().toString());
        apiClient.send(request, new SendCodeCallback(this));
    }

    /**
     * Unlike the two-step registration screens, this request carries no vcode.
     */
    private void registerAccount() {
        RegisterRequest2 request = new RegisterRequest2();
        request.addParam("phone", phoneInput.getText().toString());
        request.addParam("code", codeInput.getText().toString());
        request.addParam("pwd", pwdInput.getText().toString());
        request.addParam("token", UserManager.getInstance().getToken());
        request.addParam("aid", DeviceUtil.getAid());
        apiClient.send(request, new RegisterCallback(this));
    }

    @Override
    public void onClick(View v) {

        // Drops rapid repeat taps so a single tap cannot send two requests.
        if (ClickGuard.isFastClick()) {
            return;
        }

        if (v == registerButton) {
            registerAccount();
        } else if (v == sendCodeButton) {
            sendCode();
        } else if (v == wechatView) {
            WeChatLogin.login();
        } else if (v == qqView) {
            qqLoginHelper.login(this);
        } else if (v == passwordLoginView) {
            Intent intent = new Intent();
            intent.setClass(SNSLoginActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {

        // Runs on every resume, including the return from WeChat, QQ or password login. Once a
        // login exists, this screen closes.
        if (UserManager.getInstance().isLogin()) {

            // A freshly registered account still has to fill in its profile
            if (UserManager.getInstance().getUserInfo().newUser > 0) {
                Intent intent = new Intent();
                intent.setClass(this, SubmitUserInfoActivity.class);
                intent.putExtra("bundle_fromreg", true);
                startActivity(intent);
            }

            // Finishes whether or not the profile screen was opened, so Back never returns to
            // registration.
            finish();
        }
        // super.onResume is still called after finish(), because the framework requires it in
        // every onResume.
        super.onResume();
    }
}
