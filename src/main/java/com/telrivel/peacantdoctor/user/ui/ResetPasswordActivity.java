/*
 * Resets the password of the logged-in user on a single screen, with no separate second step. The
 * phone number always comes from the stored user model, while the SMS code and new password are
 * typed here. If the user has no bound phone, a dialog first offers to go to phone binding.
 * Sending a code starts the same self-chaining countdown as the two-step flow, with
 * updateCountdown and ResetPasswordCountdown alternating once per second. An SMS observer,
 * registered in onCreate and removed in onDestroy, fills the code field from matching messages.
 * Submitting sends a ResetPasswordRequest; on success the screen stores the returned user info,
 * marks login success, posts an EmptyEventOne and closes.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.BackgroundTask;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.net.CancellableHandler;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.event.EmptyEventOne;
import com.telrivel.peacantdoctor.user.SmsObserver;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.api.ResetPasswordRequest;
import com.telrivel.peacantdoctor.user.api.SmsCodeRequest;
import com.telrivel.peacantdoctor.user.widget.UserInfoActivityPresenter;
import com.telrivel.peacantdoctor.utils.EncryptUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码；由我的设置进入；和重置密码流程1/2主要区别是手机号不能替换，即已绑定手机才能使用此功能.
 */
public class ResetPasswordActivity extends BaseSlideActivity implements View.OnClickListener {
    private EditText codeEdit;
    private EditText newPasswordEdit;
    private TextView sendCodeButton;
    private TextView submitButton;

    /**
     * onCreate registers this one instance and onDestroy unregisters it; replacing the field in
     * between would leave the first observer registered.
     */
    private ResetPasswordSmsObserver smsObserver;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_reset_password_info);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("管理密码");
        titleBar.setBackButtonText("取消");
        titleBar.hideSubmitButton();

        submitButton = (TextView) findViewById(R.id.reset_password_submit);
        submitButton.setOnClickListener(this);

        codeEdit = (EditText) findViewById(R.id.reset_password_msgcode);
        newPasswordEdit = (EditText) findViewById(R.id.reset_password_new);

        sendCodeButton = (TextView) findViewById(R.id.reset_password_send_msgcode);
        sendCodeButton.setOnClickListener(this);

        // With no phone bound, a dialog opens. Its confirm button leads to
        // BindPhone1Activity, and both buttons dismiss it.
        if (UserManager.getInstance().isPhoneUnbound()) {
            // Declared final so the two anonymous listeners below can capture it and dismiss the
            // same dialog.
            final UserInfoActivityPresenter presenter = new UserInfoActivityPresenter(this);
            presenter.show();
            presenter.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ResetPasswordActivity.this, BindPhone1Activity.class);
                    startActivity(intent);
                    presenter.dismiss();
                }
            });
            presenter.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.dismiss();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores taps RequestThrottle considers too rapid, so one double tap cannot start two
        // requests.
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (v == sendCodeButton) {
            // The phone number comes from the user model, not from an input field, and is sent
            // without the phone format check the two-step flow applies.
            String phone = UserManager.getInstance().getUserModel().phone;
            sendCode(phone);
        } else if (v == submitButton) {
            submitReset();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        smsObserver = new ResetPasswordSmsObserver(this, pageHelper.getMainHandler());
        // Passing true also delivers changes under child URIs of SMS_URI to the observer.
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
    private void updateCountdown(int seconds) {
        // From sendCode's 60, each call shows the remaining seconds with the button disabled and
        // schedules one more tick, so the label runs from 60 down to 1. The call with 0 restores
        // the default background, colour, label and clickability.
        if (seconds > 0) {
            sendCodeButton.setBackgroundResource(R.drawable.common_button);
            sendCodeButton.setTextColor(getResources().getColor(R.color.color_white));
            sendCodeButton.setText(String.format("重新发送%s", Integer.valueOf(seconds)));
            sendCodeButton.setClickable(false);
            new ResetPasswordCountdown(this, seconds).execute();
        } else {
            sendCodeButton.setBackgroundResource(R.drawable.register_msgcode_btn_nml);
            sendCodeButton.setTextColor(getResources().getColor(R.color.color_3));
            sendCodeButton.setClickable(true);
            sendCodeButton.setText("获取验证码");
        }
    }

    /**
     * 提交重置密码.
     */
    private void submitReset() {
        ApiRequest request = new ResetPasswordRequest();
        // As in the two-step flow, only the phone is encrypted; the code and new password go as
        // typed, with no check here that either is filled in.
        request.addParam("phone", EncryptUtils.encrypt(UserManager.getInstance().getUserModel().phone));
        request.addParam("code", codeEdit.getText().toString());
        request.addParam("newpwd", newPasswordEdit.getText().toString());

        pageHelper.request(request, new ApiResponse() {
            @Override
            public void parseBody(JSONObject body, boolean cached) throws JSONException {
                super.parseBody(body, cached);
                // super.parseBody sets errNo; only a zero result saves the response body as the
                // user's info.
                if (errNo == 0) {
                    UserManager.getInstance().writeUserInfo(body.toString());
                }
            }

            @Override
            public void onError(VolleyError vollyError) {
                // Hides the loading indicator on network failure before the default error handling
                // runs.
                ResetPasswordActivity.this.hideLoading();
                super.onError(vollyError);
            }

            @Override
            public void showMessage(String result, boolean fromCache) {
                ResetPasswordActivity.this.hideLoading();
                super.showMessage(result, fromCache);
                // Success flags LoginActivity, posts EmptyEventOne to EventBus subscribers, closes
                // this screen and shows a toast.
                if (errNo == 0) {
                    LoginActivity.loginSuccess = true;
                    EventBus.getDefault().post(new EmptyEventOne());
                    ResetPasswordActivity.this.finish();
                    ToastHelper toast = ToastHelper.getInstance();
                    toast.setText("重置成功！");
                    toast.show();
                }
            }

            @Override
            public void onComplete() {
                // The loading text is shown here and hidden again in showMessage and onError.
                ResetPasswordActivity.this.showLoading("保存登录中");
                super.onComplete();
            }
        });
    }

    /**
     * 短信拦截处理.
     */
    private class ResetPasswordSmsObserver extends SmsObserver {
        public ResetPasswordSmsObserver(Context context, CancellableHandler handler) {
            super(context, handler);
        }

        @Override
        public boolean matchesSms(String address, String person, String body) {
            if (TextUtils.isEmpty(body)) {
                return false;
            }

            // Both the "验证码为" marker and the app's bracketed signature must appear; empty or null
            // bodies were rejected above.
            return body.contains("验证码为") && body.contains("【示例应用】");
        }

        @Override
        public void onSmsMatched(String address, String person, String body) {
            try {
                // Copies the four characters after the four-character marker: for "...验证码为0427。"
                // with the marker at index i, substring(i+4, i+8) gives "0427". A body too short
                // for that throws and is ignored, leaving the field as it was.
                String code = body.substring(body.indexOf("验证码为") + 4, body.indexOf("验证码为") + 8);
                codeEdit.setText(code);
            } catch (Exception ignore) {
                //这里定义只对能拦截到的短信有效，所以如果验证码获取失败，不理他就好了
            }
        }
    }

    /**
     * 倒计时任务.
     */
    private static class ResetPasswordCountdown extends BackgroundTask<Integer> {
        ResetPasswordActivity activity;
        int seconds;

        public ResetPasswordCountdown(ResetPasswordActivity acti, int secs) {
            super(acti.pageHelper.getMainHandler());
            this.activity = acti;
            this.seconds = secs;
        }

        @Override
        protected Integer doInBackground() {
            // Sleeps about one second; onResult does not use the returned value.
            try {
                Thread.sleep(1000);
            } catch (Exception ignore) {
                // ignore exception
            }
            return 0;
        }

        @Override
        protected void onResult(Integer result) {
            // Schedules the next step with one second fewer, through the main handler passed to
            // the constructor.
            activity.updateCountdown(seconds - 1);
        }
    }
}
