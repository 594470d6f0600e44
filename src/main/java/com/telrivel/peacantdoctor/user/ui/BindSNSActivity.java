package com.telrivel.peacantdoctor.user.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.MaxLengthWatcher;
import com.telrivel.peacantdoctor.util.ClickGuard;
import com.telrivel.peacantdoctor.util.DeviceUtil;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.request.CheckPhoneRequest;
import com.telrivel.peacantdoctor.user.request.RegisterRequest;
import com.telrivel.peacantdoctor.user.request.SendCodeRequest;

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
     * time is the remaining seconds. Above 0 the button reads, for example, "重发（60秒）", stops
     * taking clicks and starts a BindCountdownTask. At 0 or below it becomes clickable again with
     * its normal label.
     */
    private void startCountdown(int time) {
        if (time > 0) {
            codeButton.setBackgroundResource(R.drawable.bind_getcode_selector_countdown);
            codeButton.setText(String.format("重发（%s秒）", time));
            codeButton.setClickable(false);
            BindCountdownTask countdownTask = new BindCountdownTask(this);
            countdownTask.start(time);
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
        codeEdit.addTextChangedListener(new MaxLengthWatcher(4, codeEdit));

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

    /**
     * Asks the server whether phoneNumber is registered; PhoneCheckCallback receives the answer.
     */
    private void checkPhoneRegistered(String phoneNumber) {
        showProgress(false, "检测手机号是否注册");

        CheckPhoneRequest checkPhoneRequest = new CheckPhoneRequest();
        checkPhoneRequest.addParam("phone", phoneNumber);
        requestManager.send(checkPhoneRequest, new PhoneCheckCallback(this));
    }

    /**
     * Sends the phone as typed; no format check happens here.
     */
    private void sendCode() {
        String phone = phoneEdit.getText().toString();
        SendCodeRequest sendCodeRequest = new SendCodeRequest(phone);
        requestManager.send(sendCodeRequest, new CodeSendCallback(this));
    }

    /**
     * Binds the phone to the current user's token, together with the typed code, the password and
     * the device id. Field values are sent unchecked, empty ones included.
     */
    private void register() {
        RegisterRequest registerRequest = new RegisterRequest();// 注册
        registerRequest.addParam("phone", phoneEdit.getText().toString());
        registerRequest.addParam("code", codeEdit.getText().toString());
        registerRequest.addParam("pwd", pwdEdit.getText().toString());
        registerRequest.addParam("token", UserManager.getInstance().getToken());
        registerRequest.addParam("aid", DeviceUtil.getDeviceId());// 设备号
        requestManager.send(registerRequest, new ToastHelper(this));
    }

    @Override
    public void onClick(View v) {
        // Drops a repeated tap within ClickGuard's window, so a request is not sent twice.
        if (ClickGuard.isFastClick()) {
            return;
        }

        if (v == submitButton) {
            register();
        } else if (v == codeButton) {
            sendCode();
        }
    }
}
