package com.telrivel.peacantdoctor.sms.ui;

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

/**
 * Sends an SMS to the contacts chosen in the ContractsFlowBar. Each selection replaces the whole
 * previous list.
 */
public class SmsSentActivity extends BaseSlideActivity implements
		ContractsListener {
	private EditText receiverEdit;
    EditText contentEditText;
    ContractsFlowBar flowBar;
    private ArrayList selectedContacts;

	private void sendSms(String content) {
		RequestParams requestParams = new RequestParams();

		String receivers = buildReceiversJson();

		requestParams.put("receiver", receivers);
		requestParams.put("content", content);

		ApiClient.send(requestParams, new SmsSentSendCallback(this));

	}

	/**
	 * Comma-joins the names. A null or empty selection gives an empty string.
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
	 * Builds a JSON array of phone strings. Phones are written verbatim between quotes with no
	 * escaping. Example: phones 123 and 456 give ["123","456"]. A null or empty selection gives
	 * "[]".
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

	@Override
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

		// Until contacts are chosen, the receiver field shows the template with an empty string
		// filled into its placeholder.
		this.receiverEdit.setText(String.format(getText(R.string.smsmain_receiver_result).toString(), ""));
		selectButton.setOnClickListener(new SelectButtonClickListener(this));

		this.receiverEdit.setOnClickListener(new ReceiverClickListener(this));
	}

	@Override
	public void onContractsSelected(ArrayList contractsList) {
		// Keeps the caller's list reference, so the list is not copied.
		this.selectedContacts = contractsList;
		this.receiverEdit.setText(joinReceiverNames());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initContentView();
	}

}
