/*
 * Lets a user sign in with a phone number and a four-character SMS code. Tapping the send button
 * requests a code; when the reply has errNo 0, a 60-second countdown starts, which disables the
 * button and steps down once per second through a chain of CountdownTask runs. An inbox observer,
 * registered in onCreate and removed in onDestroy, watches for matching messages and fills the
 * code field. Tapping login sends the encrypted phone and the code. On success the user info is
 * stored, a flag on LoginActivity is set, an EmptyEventOne is posted and the screen closes.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.BackgroundTask;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.net.CancellableHandler;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.LimitTextWatcher;
import com.telrivel.peacantdoctor.event.EmptyEventOne;
import com.telrivel.peacantdoctor.user.SmsObserver;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.api.LoginRequest;
import com.telrivel.peacantdoctor.user.api.SmsCodeRequest;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.EncryptUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsLoginActivity extends BaseSlideActivity implements View.OnClickListener {

    private EditText phoneInput;
    private EditText codeInput;
    private TextView loginButton;
    private TextView sendCodeButton;

    /**
     * Each positive value disables the button, shows the remaining seconds and schedules one
     * CountdownTask, whose result calls back here with the value minus one. So 60 yields calls for
     * 60 down to 1, then a final call with 0 that restores the clickable look and label. A second
     * countdown can't overlap the first because the button stays unclickable while one runs.
     */
    private void updateCountdown(int countdown) {
        if (countdown > 0) {
            sendCodeButton.setBackgroundResource(2131165344);
            sendCodeButton.setTextColor(getResources().getColor(2131034189));
            sendCodeButton.setText(String.format("重新发送%s", countdown));
            sendCodeButton.setClickable(false);
            new CountdownTask(this, countdown).execute();
        } else {
            sendCodeButton.setBackgroundResource(2131165321);
            sendCodeButton.setTextColor(getResources().getColor(2131034196));
            sendCodeButton.setClickable(true);
            sendCodeButton.setText("获取验证码");
        }
    }

    private void requestSmsCode() {
        SmsCodeRequest req = new SmsCodeRequest(phoneInput.getText().toString());
        // Only errNo 0 starts the countdown; any other reply leaves the button clickable so the
        // user can ask again.
        pageHelper.request(req, new ApiResponse() {
            @Override
            public void showMessage(String message, boolean fromCache) {
                super.showMessage(message, fromCache);
                if (errNo == 0) {
                    updateCountdown(60);
                }
            }
        });
    }

    private void submitLogin() {
        LoginRequest loginReq = new LoginRequest();
        // Only the phone goes through EncryptUtils; the code is sent exactly as typed.
        loginReq.addParam("phone", EncryptUtils.encrypt(phoneInput.getText().toString()));
        loginReq.addParam("code", codeInput.getText().toString());
        pageHelper.request(loginReq, new ApiResponse() {
            @Override
            public void onError(VolleyError error) {
                hideLoading();
                super.onError(error);
            }

            @Override
            public void showMessage(String message, boolean fromCache) {
                hideLoading();
                super.showMessage(message, fromCache);
                // Setting LoginActivity.loginSuccess and posting EmptyEventOne before finish lets
                // other screens react to the sign-in once this one closes.
                if (errNo == 0) {
                    LoginActivity.loginSuccess = true;
                    EventBus.getDefault().post(new EmptyEventOne());
                    SmsLoginActivity.this.finish();
                }
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
                if (errNo == 0) {
                    UserManager.getInstance().writeUserInfo(body.toString());
                }
            }

            @Override
            public void onComplete() {
                showLoading();
                super.onComplete();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(2131361932);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.titleBar);
        titleBar.setTitle("短信验证登录");
        titleBar.hideSubmitButton();
        titleBar.setBackButtonText("取消");

        phoneInput = (EditText) findViewById(R.id.phone_input);
        // Filling the field is queued with post, so it runs later on the main thread with whatever
        // number DensityUtils reports for the device.
        phoneInput.post(new Runnable() {
            @Override
            public void run() {
                phoneInput.setText(DensityUtils.getDevicePhoneNumber());
            }
        });

        codeInput = (EditText) findViewById(R.id.code_input);
        // The limit of 4 matches the four characters the SMS observer extracts after the marker.
        codeInput.addTextChangedListener(new LimitTextWatcher(4, codeInput));

        sendCodeButton = (TextView) findViewById(R.id.send_code_button);
        sendCodeButton.setOnClickListener(this);

        loginButton = (TextView) findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // When RequestThrottle reports the tap came too soon, neither button acts.
        if (RequestThrottle.isRapidClick()) return;
        if (v == loginButton) {
            submitLogin();
        } else if (v == sendCodeButton) {
            requestSmsCode();
        }
    }

    private CodeSmsObserver smsObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The observer is kept in a field so onDestroy can unregister the same instance; passing
        // true also reports changes under URIs below SMS_URI.
        smsObserver = new CodeSmsObserver(this, pageHelper.getMainHandler());
        getContentResolver().registerContentObserver(SmsObserver.SMS_URI, true, smsObserver);
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(smsObserver);
        super.onDestroy();
    }

    private class CodeSmsObserver extends SmsObserver {

        public CodeSmsObserver(Context context, CancellableHandler handler) {
            super(context, handler);
        }

        @Override
        public boolean matchesSms(String address, String person, String body) {
            // A message matches only if its body holds both the code marker and the bracketed
            // sender tag; empty or null bodies are rejected first, so contains is never called on
            // null.
            if (TextUtils.isEmpty(body)) {
                return false;
            }
            return body.contains("验证码为") && body.contains("【农医生】");
        }

        /**
         * Fills in the four characters that follow the verification code marker.
         */
        @Override
        public void onSmsMatched(String address, String person, String body) {
            try {
                // The code is the four characters right after the first marker: with the marker at
                // index i, characters i+4 to i+7 are taken. If fewer than four follow it,
                // substring throws and the catch leaves the field as it was.
                String code = body.substring(body.indexOf("验证码为") + 4, body.indexOf("验证码为") + 8);
                codeInput.setText(code);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Waits one second, then shows the next countdown value.
     */
    private static class CountdownTask extends BackgroundTask<Integer> {

        SmsLoginActivity activity;
        int countdown;

        public CountdownTask(SmsLoginActivity activity, int countdown) {
            // The task is bound to the main handler taken from the activity's pageHelper.
            super(activity.pageHelper.getMainHandler());
            this.activity = activity;
            this.countdown = countdown;
        }

        @Override
        protected Integer doInBackground() {
            try {
                // An interrupted sleep still falls through to the return, so the countdown
                // advances anyway.
                Thread.sleep(1000);
            } catch (Exception e) {
            }
            // The returned value is unused; onResult works from the stored countdown.
            return 0;
        }

        @Override
        protected void onResult(Integer integer) {
            activity.updateCountdown(countdown - 1);
        }
    }
}
