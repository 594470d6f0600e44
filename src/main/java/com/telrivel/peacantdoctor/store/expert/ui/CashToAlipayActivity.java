/*
 * Collects an Alipay account, nickname and real name for a withdrawal whose amount, password, type
 * and prompt text arrive in a CashInfoModel extra. Saved Alipay details, when present, appear as
 * hints rather than as filled-in text. Submitting sends a FortuneWithdrawRequest through
 * pageHelper. On a reply with errNo 0, the same model, now carrying the server's money and amoney
 * values, is forwarded to CashResultActivity and this screen closes. initViews depends on initData
 * having loaded cashInfo first.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.order.request.FortuneWithdrawRequest;
import com.telrivel.peacantdoctor.store.expert.model.AlipayInfoModel;
import com.telrivel.peacantdoctor.store.expert.model.CashInfoModel;

import org.json.JSONException;
import org.json.JSONObject;

public class CashToAlipayActivity extends BaseActivity {
	
	private TextView tipText;
	private EditText accountInput;
	private EditText nicknameInput;
	private EditText realNameInput;
	private View submitButton;
	
	private CashInfoModel cashInfo;

	/**
	 * Combines the model's amount, password and type with the three fields as typed, trimmed of
	 * outer spaces; empty fields are sent as empty strings because nothing here blocks them.
	 */
	private void submitCash() {
		ApiRequest req = new FortuneWithdrawRequest();
		req.addParam("money", cashInfo.amount);
		req.addParam("pwd", cashInfo.password);
		req.addParam("atype", cashInfo.type);
		req.addParam("account", accountInput.getText().toString().trim());
		req.addParam("realname", realNameInput.getText().toString().trim());
		req.addParam("nickname", nicknameInput.getText().toString().trim());
		pageHelper.request(req, new ApiResponse() {

			@Override
			public void showMessage(String msg, boolean showToast) {
				super.showMessage(msg, showToast);

				// Only a success reply opens the result screen, so on any other errNo the user
				// stays on this form with the entered text intact.
				if (errNo == 0) {
					Intent intent = new Intent(CashToAlipayActivity.this, CashResultActivity.class);
					// Whatever parseBody stored on cashInfo by this point travels with the extra,
					// which is how the result screen gets money and amoney.
					intent.putExtra("BUNDLE_CASHMODEL", cashInfo);
					startActivity(intent);
					finish();
				}
			}

			@Override
			public void parseBody(JSONObject body, boolean showToast) throws JSONException {
				super.parseBody(body, showToast);
				// optString yields an empty string for a missing key, so the result screen's event
				// then carries empty values instead of null.
				cashInfo.money = body.optString("money");
				cashInfo.amoney = body.optString("amoney");
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();

		Bundle data = getIntent().getExtras();
		if (data != null) {
			cashInfo = data.getParcelable("BUNDLE_CASHMODEL");
		}
	}

	@Override
	protected void initViews() {
		super.initViews();

		setContentView(R.layout.act_cashtoalipay);
		titleBar = (BaseTitleBar) findViewById(R.id.base_titlebar);
		titleBar.setTitle("提现到支付宝");

		// Without the model neither the tip nor the submit data exist, so the screen closes with
		// an error toast, and the return skips all view setup.
		if (cashInfo == null) {
			finish();
			ToastHelper toast = ToastHelper.getInstance();
			toast.setText("数据有误!");
			toast.show();
			return;
		}
				
		accountInput = (EditText) findViewById(R.id.alipayinput);
		nicknameInput = (EditText) findViewById(R.id.nicknameinput);
		realNameInput = (EditText) findViewById(R.id.realname);
		submitButton = findViewById(R.id.apply);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitCash();
			}
		});
		tipText = (TextView) findViewById(R.id.tip);
		tipText.setText(cashInfo.tip);
		
		applyHints();
	}

	/**
	 * Saved details count as present when any one of the three is non-empty. In that case all
	 * three saved values become hints, even empty ones, and the keyboard starts hidden. Otherwise
	 * generic prompts are shown and no hidden keyboard state is requested.
	 */
	private void applyHints() {
		AlipayInfoModel alipayInfo = cashInfo.alipayInfo;
		if (alipayInfo != null 
				&& (!TextUtils.isEmpty(alipayInfo.account) 
						|| !TextUtils.isEmpty(cashInfo.alipayInfo.nickname) 
						|| !TextUtils.isEmpty(cashInfo.alipayInfo.realName))) {
			
			accountInput.setHint(cashInfo.alipayInfo.account);
			nicknameInput.setHint(cashInfo.alipayInfo.nickname);
			realNameInput.setHint(cashInfo.alipayInfo.realName);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
					| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		} else {
			accountInput.setHint("请输入支付宝账号");
			nicknameInput.setHint("请输入支付宝昵称");
			realNameInput.setHint("请输入真实姓名");
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}
}
