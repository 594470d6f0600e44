package com.telrivel.peacantdoctor.user.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.net.CancellableHandler;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.user.SmsObserver;
import com.telrivel.peacantdoctor.user.api.SmsCodeRequest;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.PhoneUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.web.NongysWebViewActivity;
import com.telrivel.peacantdoctor.wxapi.QQLoginHelper;
import com.telrivel.peacantdoctor.wxapi.WechatHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;

/**
 * Phone entry for code login. Requesting a code first opens SpinVcodeActivity; its result shows
 * the code sender and starts watching for the SMS.
 */
public class LoginNewActivity extends BaseActivity implements View.OnClickListener {
	private VerifyCodeDialog vcodeSender;
	private View backButton, termsView, privacyView, getCodeButton, qqLoginView, wechatLoginView;
	private EditText phoneEditText;
	private VerifyCodeObserver smsObserver;

	@Override
	public void setExitAnimation(int enterAnim, int exitAnim) {
		overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
	}

	@Override
	public void setEnterAnimation(int enterAnim, int exitAnim) {
		overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
	}

	/**
	 * Static and shared across instances. onResume clears it and closes the screen.
	 */
	public static boolean loginSuccess;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_login_new);

		phoneEditText = (EditText) findViewById(R.id.phonephoneEditText);
		phoneEditText.post(new Runnable() {
			@Override
			public void run() {
				phoneEditText.setText(DensityUtils.getDevicePhoneNumber());
			}
		});

		phoneEditText.setVisibility(View.VISIBLE);

		termsView = findViewById(R.id.register_01_je);
		termsView.setOnClickListener(this);
		privacyView = findViewById(R.id.register_01_jd);
		privacyView.setOnClickListener(this);
		getCodeButton = (TextView) findViewById(R.id.login_btn);
		getCodeButton.setOnClickListener(this);
		backButton = findViewById(R.id.logo_textview);
		backButton.setOnClickListener(this);
		qqLoginView = findViewById(R.id.qq_iv);
		qqLoginView.setOnClickListener(this);
		wechatLoginView = findViewById(R.id.email_iv);
		wechatLoginView.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A passed check returns result code 0 with the slider screen's intent; backing out gives
		// 0 with no data. requestCode is not checked. Any other result leaves the screen unchanged.
		if (resultCode == 0 && data != null) {
			showLoading("验证码已发送");
			// Created for each result so the sender uses the phone as currently entered.
			vcodeSender = new VerifyCodeDialog(this, phoneEditText.getText().toString());
			vcodeSender.show();
			// Watches the SMS provider so the incoming code can be filled in. onDestroy
			// unregisters it.
			if (smsObserver != null) {
				getContentResolver().unregisterContentObserver(smsObserver);
			}
			smsObserver = new VerifyCodeObserver(this, pageHelper.getMainHandler());
			getContentResolver().registerContentObserver(SmsObserver.SMS_URI, true, smsObserver);
			hideLoading();
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.KITKAT)
	@Override
	public void onClick(View view) {
		if (RequestThrottle.isRapidClick())
			return;
		if (view == backButton) {
			finish();
		}

		if (view == termsView) {
			final Intent intent = new Intent();
			intent.setClass(this, NongysWebViewActivity.class);
			intent.putExtra("BUNDLE_COMMON_WEBVIEW_URL",
					"http://www.app.example/h5/user/terms");
			startActivity(intent);
		}

		if (view == privacyView) {
			final Intent intent = new Intent();
			intent.setClass(this, NongysWebViewActivity.class);
			intent.putExtra("BUNDLE_COMMON_WEBVIEW_URL",
					"http://www.vcode.example:6914/pp.html");
			startActivity(intent);
		}

		if (view == getCodeButton) {
			final String phone = phoneEditText.getText().toString();
			if (PhoneUtils.isPhoneNumber(phone)) {
				Intent intent = new Intent();
				intent.setClass(this, SpinVcodeActivity.class);
				// The whole pair is encoded so it travels as one params value: "=" becomes %3D,
				// e.g. phone=123 becomes phone%3D123.
				String phoneParam = "phone=" + phone;
				String encodedParams = null;
				try {
					// UTF-8 is always supported in Java, so this catch is not reached in practice.
					encodedParams = URLEncoder.encode(phoneParam, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				intent.putExtra("BUNDLE_COMMON_WEBVIEW_URL",
						"http://www.vcode.example:6914/?uid=YOUR_APP_ID&params=" + encodedParams);
				// Request code 0; the result comes back in onActivityResult.
				startActivityForResult(intent, 0);
			} else {
				ToastHelper toast = ToastHelper.getInstance();
				toast.setText(getText(R.string.phone_invalid));
				toast.show();
			}
		} else if (view == qqLoginView) {
			QQLoginHelper qqLoginHelper = new QQLoginHelper();
			qqLoginHelper.startQqLogin(this);
		} else if (view == wechatLoginView) {
			WechatHelper.loginWithWechat();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private class VerifyCodeObserver extends SmsObserver {
		public VerifyCodeObserver(Context context, CancellableHandler cancellableHandler) {
			super(context, cancellableHandler);
		}

		@Override
		public boolean matchesSms(String number, String person, String body) {
			// A match needs both the code phrase and the signature. An empty body never matches.
			if (TextUtils.isEmpty(body)) {
				return false;
			}
			return body.contains("验证码为") && body.contains("【示例应用】");
		}

		@Override
		public void onSmsMatched(String number, String person, String body) {
			try {
				// 取“验证码为”之后的4位验证码
				final String code = body.substring(body.indexOf("验证码为") + 4, body.indexOf("验证码为") + 8);
				vcodeSender.fillCode(code);
			} catch (Exception ex) {

			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (loginSuccess) {
			loginSuccess = false;
			finish();
		}
	}

	public void requestVerifyCode() {
		SmsCodeRequest request = new SmsCodeRequest(phoneEditText.getText().toString());
		pageHelper.request(request, new ApiResponse() {
			@Override
			public void showMessage(String message, boolean fromCache) {
				super.showMessage(message, fromCache);
				if (errNo == 0) {
					if (vcodeSender == null) {
						vcodeSender = new VerifyCodeDialog(LoginNewActivity.this, phoneEditText.getText().toString());
					}
					if (!vcodeSender.isVisible()) {
						vcodeSender.show();
					}
				}
			}
		});
	}
}
