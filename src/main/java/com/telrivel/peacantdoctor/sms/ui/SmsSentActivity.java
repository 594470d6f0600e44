/*
 * Simpler SMS screen whose receivers come only from a ContractsFlowBar: each callback replaces the
 * whole selection, and the receiver field then shows the chosen names joined by commas. The select
 * button and a tap on the receiver field both open the bar. The title bar submit checks the
 * selection and the text, then sends a JSON array of phone strings with the content through
 * pageHelper. SmsSentSendCallback hides the loading view and closes the screen on success.
 */
package com.telrivel.peacantdoctor.sms.ui;

import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.android.volley.VolleyError;
import android.view.View;
import android.text.TextUtils;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.sms.ContractsListener;
import com.telrivel.peacantdoctor.sms.model.ContactInfo;
import com.telrivel.peacantdoctor.sms.request.RequestParams;
import com.telrivel.peacantdoctor.sms.widget.ContractsFlowBar;

import java.util.ArrayList;

public class SmsSentActivity extends BaseSlideActivity implements
		ContractsListener {
	private EditText receiverEdit;
    EditText contentEditText;
    ContractsFlowBar flowBar;
    /**
     * Null until the first callback; holds the very list passed to onContractsSelected, not a
     * copy.
     */
    private ArrayList selectedContacts;

	private void sendSms(String content) {
		RequestParams requestParams = new RequestParams();

		String receivers = buildReceiversJson();

		requestParams.addParam("receiver", receivers);
		requestParams.addParam("content", content);

		pageHelper.request(requestParams, new SmsSentSendCallback(this));

	}

	/**
	 * Joins names with commas in list order, so A and B give A,B; a null or empty selection gives
	 * an empty string.
	 */
	private String joinReceiverNames() {
		StringBuilder namesBuilder = new StringBuilder();

		if ((this.selectedContacts == null) || (this.selectedContacts.size() == 0)) {
			return namesBuilder.toString();
		}
		for (int i = 0; i < this.selectedContacts.size(); i++) {
			if (i != 0) {
				namesBuilder.append(",");
			}
			namesBuilder.append(((ContactInfo)this.selectedContacts.get(i)).name);
		}

		return namesBuilder.toString();
	}

	/**
	 * Puts each phone between double quotes as it stands, with commas between: phones 1 and 2 give
	 * ["1","2"]; a null or empty selection gives [].
	 */
	private String buildReceiversJson() {
		StringBuilder json = new StringBuilder();
		json.append("[");
		if ((this.selectedContacts == null) || (this.selectedContacts.size() == 0)) {
			json.append("]");
			return json.toString();
		}
		for (int i = 0; i < this.selectedContacts.size(); i++) {
			if (i != 0) {
				json.append(",");
			}
			json.append("\"").append(((ContactInfo)this.selectedContacts.get(i)).phone).append("\"");

		}

		json.append("]");

		return json.toString();
	}

	protected void initContentView() {
		setContentView(R.layout.activity_smsmain);
		BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);

		this.contentEditText = ((EditText) findViewById(R.id.ema_message));

		titleBar.setSubmitButtonText(R.string.submit);
		titleBar.setSubmitOnClick(new SmsSentSubmitListener(this));

		this.flowBar = ((ContractsFlowBar) findViewById(R.id.contacts_flow_bar));
		this.flowBar.setContractsListener(this);



		final Button selectButton = (Button) findViewById(R.id.select_button);

		this.receiverEdit = ((EditText) findViewById(R.id.receiver));

		// Before any selection the receiver field shows the smsmain_receiver_result text formatted
		// with an empty argument.
		this.receiverEdit.setText(String.format(getText(R.string.smsmain_receiver_result).toString(), ""));
		selectButton.setOnClickListener(new SelectButtonClickListener(this));

		this.receiverEdit.setOnClickListener(new ReceiverClickListener(this));
	}

	/**
	 * Replaces the previous selection rather than adding to it, unlike EditContactActivity, then
	 * rewrites the receiver field.
	 */
	@Override
	public void onContractsSelected(ArrayList contractsList) {
		this.selectedContacts = contractsList;
		this.receiverEdit.setText(joinReceiverNames());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initContentView();
	}

	/**
	 * "发送": sends the typed text to the picked contacts.
	 */
	private static class SmsSentSubmitListener implements View.OnClickListener {
		private final SmsSentActivity activity;

		SmsSentSubmitListener(SmsSentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Quick repeat taps are dropped; an empty selection is reported before empty text, and
			// the request starts only when both checks pass.
			if (RequestThrottle.isRapidClick()) {
				return;
			}
			String content = activity.contentEditText.getText().toString();
			if (activity.selectedContacts == null || activity.selectedContacts.isEmpty()) {
				activity.showLoading("请选择联系人");
				return;
			}
			if (TextUtils.isEmpty(content)) {
				activity.showLoading("请输入短信内容");
				return;
			}
			activity.showLoading();
			activity.sendSms(content);
		}
	}

	/**
	 * The select button and the receiver field both open the contact picker.
	 */
	private static class SelectButtonClickListener implements View.OnClickListener {
		private final SmsSentActivity activity;

		SelectButtonClickListener(SmsSentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.flowBar.show();
		}
	}

	private static class ReceiverClickListener implements View.OnClickListener {
		private final SmsSentActivity activity;

		ReceiverClickListener(SmsSentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.flowBar.show();
		}
	}

	/**
	 * Response of the sending: on success the screen closes.
	 */
	private static class SmsSentSendCallback extends ApiResponse {
		private final SmsSentActivity activity;

		SmsSentSendCallback(SmsSentActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onError(VolleyError error) {
			activity.hideLoading();
			super.onError(error);
		}

		@Override
		public void showMessage(String message, boolean fromCache) {
			super.showMessage(message, fromCache);
			activity.hideLoading();
			// errNo zero counts as success: the success text is shown and the screen closes;
			// otherwise the screen stays open.
			if (errNo == 0) {
				activity.showLoading("发送成功");
				activity.finish();
			}
		}
	}
}
