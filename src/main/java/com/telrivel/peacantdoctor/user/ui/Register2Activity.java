/*
 * Second registration step: asks for an SMS code for the phone from step one and starts a
 * 60-second resend countdown. A content observer fills in the code from matching incoming SMS. The
 * code, password and encrypted phone are submitted with RegisterRequest. On success the user info
 * is stored, login success is flagged, EmptyEventOne is posted and checkUserInfoComplete runs
 * before the screen closes. The SMS observer is registered in onCreate and unregistered in
 * onDestroy.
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
import com.telrivel.peacantdoctor.event.EmptyEventOne;
import com.telrivel.peacantdoctor.user.SmsObserver;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.api.RegisterRequest;
import com.telrivel.peacantdoctor.user.api.SmsCodeRequest;
import com.telrivel.peacantdoctor.utils.EncryptUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.web.NongysWebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class Register2Activity extends BaseSlideActivity implements View.OnClickListener {

    private EditText codeInput;
    private EditText pwdInput;
    private TextView resendButton;
    private TextView submitButton;
    private View termsView;

    private SmsCodeObserver smsObserver;

    /**
     * Replaced from BUNDLE_PHONE; Bundle.getString returns null when that key is missing.
     */
    private String phone = "";

    // 监听短信，自动填入验证码
    private class SmsCodeObserver extends SmsObserver {

        public SmsCodeObserver(Context context, CancellableHandler handler) {
            super(context, handler);
        }

        @Override
        public boolean matchesSms(String address, String person, String body) {
            // Both markers must appear in the body; any other message, or an empty one, is
            // ignored.
            if (TextUtils.isEmpty(body)) {
                return false;
            }

            if (body.contains("验证码为") && body.contains("【禾苗】")) {
                return true;
            }

            return false;
        }

        @Override
        public void onSmsMatched(String address, String person, String body) {
            try {
                // Takes the four characters after the 4-character marker, e.g. "…验证码为1234，…"
                // yields "1234"; if fewer follow, the exception is swallowed and the field keeps
                // its text.
                String code = body.substring(body.indexOf("验证码为") + 4, body.indexOf("验证码为") + 8);

                codeInput.setText(code);
            } catch (Exception e) {

            }
        }
    }

    // 每秒递减一次倒计时
    private static class CountdownTask extends BackgroundTask<Integer> {
        /**
         * Held strongly, so the activity stays reachable until the pending one-second task
         * delivers.
         */
        Register2Activity activity;
        /**
         * The seconds shown when this task was started; the next value is one less.
         */
        int remaining;

        public CountdownTask(Register2Activity activity, int remaining) {
            super(activity.pageHelper.getMainHandler());

            this.activity = activity;
            this.remaining = remaining;
        }

        @Override
        protected Integer doInBackground() {
            try {
                // Waits one second; an interrupt is ignored, and the returned 0 is never read.
                Thread.sleep(1000);
            } catch (Exception e) {

            }
            return 0;
        }

        @Override
        protected void onResult(Integer result) {
            // Each task starts the next through updateCountdown, so 60 chains about 60 one-second
            // tasks down to 0, where the button is restored.
            activity.updateCountdown(remaining - 1);
        }
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            phone = bundle.getString("BUNDLE_PHONE");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_register2);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("获取验证码");
        titleBar.hideSubmitButton();

        submitButton = (TextView) findViewById(R.id.next_button);
        submitButton.setOnClickListener(this);
        codeInput = (EditText) findViewById(R.id.code_input);
        pwdInput = (EditText) findViewById(R.id.pwd_input);
        resendButton = (TextView) findViewById(R.id.resend_button);
        resendButton.setOnClickListener(this);
        termsView = findViewById(R.id.terms_btn);
        termsView.setOnClickListener(this);

        // The first code is requested as soon as the screen is built, without a tap.
        requestCode(phone);
    }

    @Override
    public void onClick(View view) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        if (view == resendButton) {
            // Reachable only after the countdown ends, because updateCountdown makes the button
            // unclickable while it runs.
            requestCode(phone);
        } else if (view == submitButton) {
            register();
        } else if (view == termsView) {
            Intent intent = new Intent();
            intent.setClass(Register2Activity.this, NongysWebViewActivity.class);
            intent.putExtra("BUNDLE_COMMON_WEBVIEW_URL", "http://www.share-host.example/h5/user/terms");
            this.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        smsObserver = new SmsCodeObserver(this, pageHelper.getMainHandler());
        // Watches the SMS content URI and its descendants so that new messages reach matchesSms.
        getContentResolver().registerContentObserver(SmsObserver.SMS_URI, true, smsObserver);
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(smsObserver);
        super.onDestroy();
    }

    private void requestCode(String phone) {
        SmsCodeRequest request = new SmsCodeRequest(phone);
        // A plain ApiResponse, so the result gets only the default handling, and the countdown
        // starts without waiting for it.
        pageHelper.request(request, new ApiResponse());

        updateCountdown(60);
    }

    private void updateCountdown(int left) {
        // Any positive value shows the grey, unclickable state and schedules one more tick; 0 or
        // less restores the green, clickable button.
        if (left > 0) {
            resendButton.setBackgroundResource(R.drawable.custom_border_gray_button);
            resendButton.setTextColor(getResources().getColor(R.color.text_light_gray));
            resendButton.setText(String.format("重新发送%s", left));
            resendButton.setClickable(false);

            new CountdownTask(this, left).execute();
        } else {
            resendButton.setBackgroundResource(R.drawable.custom_p11_button);
            resendButton.setTextColor(getResources().getColor(R.color.green_common));
            resendButton.setClickable(true);
            resendButton.setText("获取验证码");
        }
    }

    private void register() {
        ApiRequest request = new RegisterRequest();
        // Phone encrypted as in the other requests; code and password are sent as typed, with no
        // local check.
        request.addParam("phone", EncryptUtils.encrypt(phone));
        request.addParam("code", codeInput.getText().toString());
        request.addParam("pwd", pwdInput.getText().toString());

        pageHelper.request(request, new ApiResponse() {
            @Override
            public void onError(VolleyError volleyError) {
                Register2Activity.this.hideLoading();
                super.onError(volleyError);
            }

            @Override
            public void showMessage(String originalMessage, boolean fromCache) {
                // The loading view is shown in onComplete and hidden both here and in onError.
                Register2Activity.this.hideLoading();
                super.showMessage(originalMessage, fromCache);
                if (errNo == 0) {
                    LoginActivity.loginSuccess = true;
                    EventBus.getDefault().post(new EmptyEventOne());
                    // Runs before finish, with this activity as the context.
                    UserManager.getInstance().checkUserInfoComplete(Register2Activity.this);
                    Register2Activity.this.finish();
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
                Register2Activity.this.showLoading("注册中");
                super.onComplete();
            }
        });
    }
}
