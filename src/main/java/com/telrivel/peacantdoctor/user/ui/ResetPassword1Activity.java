/*
 * Drives the first step of a password reset: the user enters a phone number, asks for an SMS code,
 * then moves on to ResetPassword2Activity with the phone and code. Tapping the send button fires
 * an SmsCodeRequest and starts a countdown. In it, updateCountdown and ResetPassword1Countdown
 * call each other once per second until the button is enabled again. An SMS content observer,
 * registered in onCreate and removed in onDestroy, copies the code from a matching message into
 * the code field. The terms link opens a web page.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.BackgroundTask;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.net.CancellableHandler;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.user.SmsObserver;
import com.telrivel.peacantdoctor.user.api.SmsCodeRequest;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.PhoneUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.web.NongysWebViewActivity;

/**
 * 重置密码步骤1 - 获取验证码.
 */
public class ResetPassword1Activity extends BaseSlideActivity implements View.OnClickListener {
    private TextView sendCodeButton;
    private TextView submitButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    private View termsView;
    /**
     * Created in onCreate and unregistered in onDestroy; both calls use this same instance, so the
     * unregister removes exactly what was registered.
     */
    private ResetPassword1SmsObserver smsObserver;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_reset_password_step1);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("获取验证码");
        titleBar.setBackButtonText("取消");
        titleBar.hideSubmitButton();

        submitButton = (TextView) findViewById(R.id.reset_password_submit);
        submitButton.setOnClickListener(this);

        codeEdit = (EditText) findViewById(R.id.reset_password_msgcode);

        phoneEdit = (EditText) findViewById(R.id.reset_password1_phone);
        // Prefills the phone field with the number from DensityUtils.getDevicePhoneNumber; post
        // defers the write to the view's message queue instead of doing it inside initViews.
        phoneEdit.post(new Runnable() {
            @Override
            public void run() {
                phoneEdit.setText(DensityUtils.getDevicePhoneNumber());
            }
        });

        sendCodeButton = (TextView) findViewById(R.id.reset_password_send_msgcode);
        sendCodeButton.setOnClickListener(this);

        termsView = findViewById(R.id.reset_password1_terms);
        termsView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Drops taps that RequestThrottle reports as too rapid, so a double tap cannot send two
        // code requests or open the next step twice.
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        if (v == sendCodeButton) {
            String phone = phoneEdit.getText().toString();
            if (PhoneUtils.isPhoneNumber(phone)) {
                sendCode(phone);
            } else {
                ToastHelper toast = ToastHelper.getInstance();
                toast.setText(getText(R.string.login_invalid_phone));
                toast.show();
            }
        } else if (v == submitButton) {
            String phone = phoneEdit.getText().toString();
            String code = codeEdit.getText().toString();
            // Only a valid phone number plus a code of exactly four characters moves on, for
            // example "1234"; a three- or five-character code shows the fill-in toast instead.
            if (PhoneUtils.isPhoneNumber(phone) && code.length() == 4) {
                Intent intent = new Intent(this, ResetPassword2Activity.class);
                // These extra keys must match the ones ResetPassword2Activity.initData reads.
                intent.putExtra("BUNDLE_PHONE", phone);
                intent.putExtra("BUNDLE_MSGCODE", code);
                startActivity(intent);
                // Finishing removes this step from the back stack, so going back from step two
                // does not return here.
                finish();
            } else {
                ToastHelper toast = ToastHelper.getInstance();
                toast.setText("请填写信息");
                toast.show();
            }
        } else if (v == termsView) {
            Intent intent = new Intent();
            intent.setClass(this, NongysWebViewActivity.class);
            intent.putExtra("BUNDLE_COMMON_WEBVIEW_URL", "http://www.app.example/h5/user/terms");
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        smsObserver = new ResetPassword1SmsObserver(this, pageHelper.getMainHandler());
        // Passing true makes the observer also fire for changes under child URIs of SMS_URI.
        getContentResolver().registerContentObserver(SmsObserver.SMS_URI, true, smsObserver);
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(smsObserver);
        super.onDestroy();
    }

    /**
     * 发送验证码.
     */
    private void sendCode(String phone) {
        SmsCodeRequest request = new SmsCodeRequest(phone);
        // 发送请求，不关注返回值；成功与否直接在验证码输入框里得到体现
        pageHelper.request(request, new ApiResponse());
        // 开始倒计时
        updateCountdown(60);
    }

    /**
     * 更新倒计时.
     */
    private void updateCountdown(int leftTime) {
        // Each call shows the remaining seconds and schedules one more tick. From sendCode's 60
        // the label runs 60, 59, ... down to 1. The call with 0 restores the normal look and label
        // and makes the button clickable again. While counting, the disabled button blocks another
        // send.
        if (leftTime > 0) {
            sendCodeButton.setBackgroundResource(R.drawable.common_button);
            sendCodeButton.setTextColor(getResources().getColor(R.color.color_white));
            sendCodeButton.setText(String.format("重新发送%s", Integer.valueOf(leftTime)));
            sendCodeButton.setClickable(false);
            new ResetPassword1Countdown(this, leftTime).execute();
        } else {
            sendCodeButton.setBackgroundResource(R.drawable.register_msgcode_btn_nml);
            sendCodeButton.setTextColor(getResources().getColor(R.color.color_3));
            sendCodeButton.setClickable(true);
            sendCodeButton.setText("获取验证码");
        }

    }

    /**
     * 倒计时任务.
     */
    private static class ResetPassword1Countdown extends BackgroundTask<Integer> {
        ResetPassword1Activity activity;
        int seconds;

        public ResetPassword1Countdown(ResetPassword1Activity acti, int secs) {
            super(acti.pageHelper.getMainHandler());
            this.activity = acti;
            this.seconds = secs;
        }

        /**
         * Only waits about a second; onResult ignores the returned value and uses the stored
         * seconds instead.
         */
        @Override
        protected Integer doInBackground() {
            try {
                Thread.sleep(1000);
            } catch (Exception ignore) {
                // ignore exception
            }
            return 0;
        }

        @Override
        protected void onResult(Integer result) {
            // Chains the next tick with one second fewer, delivered through the main handler given
            // to the constructor.
            activity.updateCountdown(seconds - 1);
        }
    }

    /**
     * 短信拦截处理.
     */
    private class ResetPassword1SmsObserver extends SmsObserver {
        public ResetPassword1SmsObserver(Context context, CancellableHandler handler) {
            super(context, handler);
        }

        @Override
        public boolean matchesSms(String address, String person, String body) {
            if (TextUtils.isEmpty(body)) {
                return false;
            }

            // Accepts only messages that contain both the "验证码为" marker and the app's bracketed
            // signature; empty or null bodies were rejected above.
            return body.contains("验证码为") && body.contains("【示例应用】");
        }

        @Override
        public void onSmsMatched(String address, String person, String body) {
            try {
                // Takes the four characters right after the four-character marker: for
                // "...验证码为5831，..." with the marker at index i, substring(i+4, i+8) yields "5831".
                // A body that ends too soon throws, and the catch leaves the field untouched.
                String code = body.substring(body.indexOf("验证码为") + 4, body.indexOf("验证码为") + 8);
                codeEdit.setText(code);
            } catch (Exception ignore) {
                //这里定义只对能拦截到的短信有效，所以如果验证码获取失败，不理他就好了
            }
        }
    }
}
