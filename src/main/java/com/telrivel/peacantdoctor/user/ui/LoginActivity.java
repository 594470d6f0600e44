package com.telrivel.peacantdoctor.user.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.popup.CallDialog;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.TranslateTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.event.EmptyEventOne;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.api.LoginRequest;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.DeviceIdUtils;
import com.telrivel.peacantdoctor.utils.EncryptUtils;
import com.telrivel.peacantdoctor.utils.PhoneUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.wxapi.QQLoginHelper;
import com.telrivel.peacantdoctor.wxapi.WechatHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Password login screen. On success it stores the user info, posts EmptyEventOne and closes.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText phoneEditText, passwordEditText;
	private View qqLoginView, wechatLoginView, backButton, serviceView, registerView,
			forgotPasswordView, smsLoginView, loginButton;

	@Override
	public void setExitAnimation(int enterAnim, int exitAnim) {
		overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
	}

	@Override
	public void setEnterAnimation(int enterAnim, int exitAnim) {
		overridePendingTransition(R.anim.anim_right_in, R.anim.anim_left_out);
	}

	/**
	 * Static, so it is shared by every instance. Whichever login screen resumes next clears it and
	 * closes, so one left on the back stack also goes away.
	 */
	public static boolean loginSuccess;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_login);
		titleBar = (TranslateTitleBar) findViewById(R.id.base_titlebar);
		titleBar.applyStatusBarWithHeight(this, true);
		titleBar.setActionsVisible(false);

		phoneEditText = (EditText) findViewById(R.id.phonephoneEditText);
		// Posted, so the text is set after the watcher below is attached. A stored valid number
		// therefore moves focus straight to the password field.
		phoneEditText.post(new Runnable() {
			@Override
			public void run() {
				phoneEditText.setText(DensityUtils.getDevicePhoneNumber());
			}
		});
		phoneEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The toast appears only at exactly 11 characters that still fail the check, so
				// partial input stays silent.
				if (PhoneUtils.isPhoneNumber(editable.toString())) {
					passwordEditText.requestFocus();
				} else if (editable.length() == 11) {
					ToastHelper toast = ToastHelper.getInstance();
					toast.setText(getText(R.string.phone_invalid));
					toast.show();
				}
			}
		});
		passwordEditText = (EditText) findViewById(R.id.password_edittext);

		backButton = findViewById(R.id.logo_textview);
		backButton.setOnClickListener(this);
		registerView = findViewById(R.id.register_tv);
		registerView.setOnClickListener(this);
		loginButton = findViewById(R.id.login_btn);
		loginButton.setOnClickListener(this);
		qqLoginView = findViewById(R.id.qq_iv);
		qqLoginView.setOnClickListener(this);
		wechatLoginView = findViewById(R.id.email_iv);
		wechatLoginView.setOnClickListener(this);

		serviceView = findViewById(R.id.service_01_view);
		serviceView.setOnClickListener(this);
		// 打电话
		serviceDialog = new CallDialog(this, "4001234567", "400-1234-567", "是否拨打免费客服热线阐述您的问题");

		forgotPasswordView = findViewById(R.id.forget_pwd_tv);
		forgotPasswordView.setOnClickListener(this);
		smsLoginView = findViewById(R.id.register_01_je);
		smsLoginView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// A click that RequestThrottle reports as rapid is ignored.
		if (RequestThrottle.isRapidClick())
			return;
		if (view == backButton) {
			finish();
		} else if (view == loginButton) {
			final String phone = phoneEditText.getText().toString();
			ApiRequest accountLoginRequest = new LoginRequest();
			// Only the phone is passed through EncryptUtils. The password and device id go as they
			// are.
			accountLoginRequest.addParam("phone", EncryptUtils.encrypt(phone));
			accountLoginRequest.addParam("pwd", passwordEditText.getText().toString());
			accountLoginRequest.addParam("aid", DeviceIdUtils.getDeviceId());
			showLoading("登录中，请稍后");
			pageHelper.request(accountLoginRequest, new ApiResponse() {
				@Override
				public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
					super.parseBody(body, fromCache);
					// The whole response body is stored as user info only when errNo is 0.
					if (errNo == 0) {
						UserManager.getInstance().writeUserInfo(body.toString());
					}
				}

				@Override
				public void showMessage(String message, boolean fromCache) {
					super.showMessage(message, fromCache);
					if (errNo == 0) {
						// The login counts as finished only if the typed phone also passes the
						// local check. Otherwise the screen stays open with the invalid-phone
						// toast.
						if (PhoneUtils.isPhoneNumber(phone)) {
							loginSuccess = true;
							EventBus.getDefault().post(new EmptyEventOne());
							finish();
						} else {
							ToastHelper toast = ToastHelper.getInstance();
							toast.setText(getText(R.string.phone_invalid));
							toast.show();
						}
					}
					// Runs for both success and error codes.
					hideLoading();
				}
			});
		} else if (view == qqLoginView) {
			QQLoginHelper qqLoginHelper = new QQLoginHelper();
			qqLoginHelper.startQqLogin(this);
		} else if (view == wechatLoginView) {
			WechatHelper.loginWithWechat();
		} else if (view == serviceView) {
			serviceDialog.show();
		} else if (view == registerView) {
			startActivity(new Intent(this, Register1Activity.class));
		} else if (view == forgotPasswordView) {
			Intent intent = new Intent();
			intent.setClass(this, ResetPassword1Activity.class);
			startActivity(intent);
			// These screens replace this one instead of stacking on top of it.
			finish();
		} else if (view == smsLoginView) {
			Intent intent = new Intent();
			intent.setClass(this, SmsLoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	private CallDialog serviceDialog;

	@Override
	protected void onResume() {
		super.onResume();
		if (loginSuccess) {
			// Cleared first so the flag closes only one screen.
			loginSuccess = false;
			finish();
		}
	}

}
