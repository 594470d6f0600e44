/*
 * Second step of registering or of resetting a password. It reads the phone and a reset flag from
 * the intent, sends an SMS code to that phone as soon as the screen is built, and counts down 60
 * seconds before allowing a resend. startCountdown drives the countdown text and the resend
 * button's look and clickability, and RegisterCountdownTask calls it again once a second. The
 * typed code goes with the phone and flag to RegisterPasswordActivity, and this screen then
 * finishes.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.LimitTextWatcher;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.user.api.SmsCodeRequest;

/**
 * 填写验证码<br/>
 * 提供从头开始注册和重置密码<br/>
 */
public class RegisterMsgCodeActivity extends BaseSlideActivity implements View.OnClickListener {

    EditText codeEdit;
    private TextView countdownView;
    private Button resendButton;
    /**
     * Defaults to empty, but initData replaces it with the bundle_phone extra whenever extras
     * exist, and that value is null if the key is absent.
     */
    private String phone = "";
    private boolean fromReset;

    /**
     * One countdown step. A positive time fills the countdown text with the phone and the seconds
     * left, blocks resending and schedules the next step. Zero or less switches to the end text,
     * which holds just the phone, and re-enables the button. Starting from 60 this takes 61 calls,
     * and the last one restores the button.
     */
    private void startCountdown(int time) {
        if(time > 0){
            countdownView.setText(String.format(getText(R.string.text_countdown).toString(), phone, time));
            resendButton.setBackgroundResource(R.drawable.bind_getcode_selector_countdown);
            resendButton.setClickable(false);
            new RegisterCountdownTask(this).start(time);
        } else {
            countdownView.setText(String.format(getText(R.string.text_countdown_end).toString(), phone));
            resendButton.setBackgroundResource(R.drawable.bind_getcode_selector);
            resendButton.setClickable(true);
        }
    }

    private void initView(Context context) {
        setContentView(R.layout.register_activity_codemsg);
        BaseTitleBar baseTitleBar = (BaseTitleBar) findViewById(R.id.title);
        // fromReset must already be read from the intent when this runs, or the register title is
        // shown.
        if(fromReset) {
            baseTitleBar.setTitle("重置");
        } else {
            baseTitleBar.setTitle(getString(R.string.title_register));
        }
        baseTitleBar.setSubmitButtonText(getString(R.string.text_next));
        baseTitleBar.setSubmitOnClick(new RegisterSubmitListener(this));

        codeEdit = (EditText) findViewById(R.id.edit_code);
        codeEdit.addTextChangedListener(new LimitTextWatcher(4, codeEdit));
        codeEdit.setHint(R.string.code_msg_hint);

        TextView mobileTextView = (TextView) findViewById(R.id.text_cmtip);
        mobileTextView.setText(R.string.text_mobile_checkcode);

        this.resendButton = (Button) findViewById(R.id.button_send_code);
        this.resendButton.setText(R.string.text_resendmsg);
        this.resendButton.setOnClickListener(this);

        this.countdownView = (TextView) findViewById(R.id.text_countdown);
        // A code is requested the moment the screen is built, without any tap.
        sendCode(this.phone);
    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.phone = extras.getString("bundle_phone");
            this.fromReset = extras.getBoolean("bundle_fromreset");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(this);
    }

    private void goToPassword(String code) {
        Intent intent = new Intent();
        intent.setClass(this, RegisterPasswordActivity.class);
        intent.putExtra("bundle_phone", this.phone);
        intent.putExtra("bundle_fromreset", this.fromReset);
        intent.putExtra("bundle_msgcode", code);
        startActivity(intent);
        // Finishing here means Back from the password screen skips this one.
        finish();
    }

    private void sendCode(String phone) {
        // A plain ApiResponse gets the reply; the countdown below starts at once without waiting
        // for it.
        SmsCodeRequest sendCodeRequest = new SmsCodeRequest(phone);
        pageHelper.request(sendCodeRequest, new ApiResponse());
        startCountdown(60);
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        if (v == this.resendButton) {
            // Reachable only after the countdown ends, because the button is not clickable while
            // it runs.
            sendCode(this.phone);
        }
    }

    /**
     * One countdown tick: a second later the countdown shows one second less.
     */
    private static class RegisterCountdownTask implements Runnable {
        private final RegisterMsgCodeActivity activity;
        private int time;

        RegisterCountdownTask(RegisterMsgCodeActivity activity) {
            this.activity = activity;
        }

        void start(int time) {
            this.time = time;
            // Each step is its own task, posted to run 1000 ms later.
            activity.pageHelper.getMainHandler().postDelayedIfActive(this, 1000);
        }

        @Override
        public void run() {
            activity.startCountdown(time - 1);
        }
    }

    /**
     * "下一步": the typed code goes on to the password screen; an empty code is refused.
     */
    private static class RegisterSubmitListener implements View.OnClickListener {
        private final RegisterMsgCodeActivity activity;

        RegisterSubmitListener(RegisterMsgCodeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (RequestThrottle.isRapidClick()) {
                return;
            }
            // Surrounding whitespace is removed before the empty check.
            String code = activity.codeEdit.getText().toString().trim();
            if (code.length() == 0) {
                // An empty code shows the hint text through showLoading and stays on this screen.
                activity.showLoading(activity.getString(R.string.code_msg_hint));
                return;
            }
            activity.goToPassword(code);
        }
    }
}
