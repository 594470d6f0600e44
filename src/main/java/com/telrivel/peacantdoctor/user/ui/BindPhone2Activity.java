/*
 * Second step of phone binding. It takes the phone number and registered flag from
 * BindPhone1Activity and requests an SMS code when the number is new. It then submits phone, code
 * and password in a BindPhoneRequest. The resend button runs a countdown made of chained
 * CountdownTask ticks: each tick sleeps about a second in the background and then calls
 * updateCountdown with one less. On a zero reply code the body is stored through UserManager,
 * LoginActivity.loginSuccess is set, an EmptyEventOne is posted on EventBus, and the page closes.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.BackgroundTask;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.event.EmptyEventOne;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.api.BindPhoneRequest;
import com.telrivel.peacantdoctor.user.api.SmsCodeRequest;
import com.telrivel.peacantdoctor.utils.EncryptUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BindPhone2Activity extends BaseSlideActivity implements View.OnClickListener {

    private String phone;
    /**
     * When true, the code row is hidden and no SMS code is requested, so the submit sends whatever
     * the code field holds.
     */
    private boolean hasRegistered;
    private EditText codeEdit;
    private TextView resendButton;
    private EditText passwordEdit;
    private TextView submitButton;

    /**
     * One tick of the countdown. It carries the seconds shown when it started and hands seconds -
     * 1 to updateCountdown, which starts the next tick while the value stays positive.
     */
    private static class CountdownTask extends BackgroundTask<Integer> {

        BindPhone2Activity activity;
        int seconds;

        public CountdownTask(BindPhone2Activity activity, int closeSeconds) {
            // The task is built with the page helper's main handler, taken from the activity
            // passed in.
            super(activity.pageHelper.getMainHandler());
            this.activity = activity;
            this.seconds = closeSeconds;
        }

        @Override
        protected Integer doInBackground() {
            try {
                // An interrupted sleep is ignored and the tick still completes, so that tick may
                // end early.
                Thread.sleep(1000);
            } catch (Exception e) {
            }
            // The return value is unused; onResult works only from the stored seconds.
            return 0;
        }

        @Override
        protected void onResult(Integer result) {
            activity.updateCountdown(seconds - 1);
        }
    }


    /**
     * A positive value shows the gray, unclickable resend label with the seconds left and
     * schedules the next tick. Zero or less restores the green, clickable button. Starting from
     * 60, the label counts 60, 59 and so on down to 1, and the tick after 1 passes 0 and resets
     * the button.
     */
    private void updateCountdown(int seconds) {
        if (seconds > 0) {
            resendButton.setBackgroundResource(R.drawable.register_sendcode_btn_gray);
            resendButton.setText(String.format("重发（%s秒）", seconds));
            resendButton.setTextColor(getResources().getColor(R.color.text_color_xlight));
            resendButton.setClickable(false);
            new CountdownTask(this, seconds).execute();
        } else {
            resendButton.setBackgroundResource(R.drawable.register_sendcode_btn);
            resendButton.setTextColor(getResources().getColor(R.color.text_color_green));
            resendButton.setClickable(true);
            resendButton.setText("获取验证码");
        }
    }

    private void requestCode() {
        // The countdown starts before the request is sent, and the empty ApiResponse leaves the
        // reply to the base class.
        updateCountdown(60);
        //请求验证码1
        SmsCodeRequest request = new SmsCodeRequest(phone);
        pageHelper.request(request, new ApiResponse() {
        });
    }

    private void submitRegistration() {
        ApiRequest request = new BindPhoneRequest();
        request.addParam("phone", EncryptUtils.encrypt(phone));
        request.addParam("code", codeEdit.getText().toString());
        request.addParam("pwd", passwordEdit.getText().toString());
        pageHelper.request(request, new ApiResponse() {
            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
                // Only a zero reply code writes the whole body as the stored user info.
                if (errNo == 0) {
                    UserManager.getInstance().writeUserInfo(body.toString());
                }
            }

            @Override
            public void showMessage(String message, boolean fromCache) {
                hideLoading();
                super.showMessage(message, fromCache);
                // A successful bind is recorded as a login for LoginActivity and announced with
                // EmptyEventOne before the page closes.
                if (errNo == 0) {
                    LoginActivity.loginSuccess = true;
                    EventBus.getDefault().post(new EmptyEventOne());
                    finish();
                }
            }

            @Override
            public void onError(VolleyError error) {
                hideLoading();
                super.onError(error);
            }

            @Override
            public void onComplete() {
                showLoading();
                super.onComplete();
            }
        });
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            hasRegistered = bundle.getBoolean("BUNDLE_HAS_REG", false);
            phone = bundle.getString("BUNDLE_PHONE", "");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_bind_phone_2);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.bar_header);
        titleBar.setTitle("绑定手机号");
        titleBar.hideSubmitButton();
        titleBar.setBackButtonText("取消");
        passwordEdit = (EditText) findViewById(R.id.edit_password);
        codeEdit = (EditText) findViewById(R.id.edit_msg);
        resendButton = (TextView) findViewById(R.id.button_resend);
        resendButton.setOnClickListener(this);
        submitButton = (TextView) findViewById(R.id.button_positive);
        submitButton.setOnClickListener(this);
        // Already registered numbers hide the code layout. New numbers show it and request the
        // first SMS code at once, which also starts the countdown.
        if (hasRegistered) {
            findViewById(R.id.codeLayout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.codeLayout).setVisibility(View.VISIBLE);
            requestCode();
        }
    }

    @Override
    public void onClick(View view) {
        // Ignores rapid repeat taps, so one press cannot send two requests.
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (view == submitButton) {
            submitRegistration();
        } else if (view == resendButton) {
            requestCode();
        }

    }

}
