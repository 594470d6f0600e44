/*
 * Shows the outcome of a withdrawal handed over as a CashInfoModel extra, with an icon and label
 * for the payout channel and the withdrawn amount. Confirming posts the model's money and amoney
 * strings on the default EventBus as a StringPairHolder and closes the screen.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.order.event.StringPairHolder;
import com.telrivel.peacantdoctor.store.expert.model.CashInfoModel;

import org.greenrobot.eventbus.EventBus;

public class CashResultActivity extends BaseActivity {

	private CashInfoModel cashInfo;
	
	private TextView amountText;
	private TextView typeText;
	private ImageView iconView;
	private View confirmButton;
	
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

		setContentView(R.layout.act_cashresult);
		titleBar = (BaseTitleBar) findViewById(R.id.base_titlebar);
		titleBar.setTitle("提现");

		// Without the model there is nothing to show, so the screen closes with an error toast,
		// and the return keeps the lines below from reading a null model.
		if (cashInfo == null) {
			finish();
			ToastHelper toast = ToastHelper.getInstance();
			toast.setText("数据有误!");
			toast.show();
			return;
		}
		
		confirmButton = findViewById(R.id.apply);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// money and amoney hold whatever the withdraw screen stored on the model from its
				// server reply before forwarding it here; they may be empty or null if that reply
				// lacked them.
				EventBus.getDefault().post(new StringPairHolder(cashInfo.money, cashInfo.amoney));
				finish();
			}
		});
		
		iconView = (ImageView) findViewById(R.id.icon);
		typeText = (TextView) findViewById(R.id.text);
		
		// Type "1" selects the Alipay icon and label and "2" the bank card; any other value leaves
		// the layout's defaults in place.
		switch (cashInfo.type) {
		case "1"://支付宝
			iconView.setImageResource(R.drawable.aliicon_big);
			typeText.setText("支付宝");
			break;

		case "2"://银行卡
			iconView.setImageResource(R.drawable.bankicon_big);
			typeText.setText("银行卡");
			break;
		}
		
		amountText = (TextView) findViewById(R.id.amount);
		amountText.setText(String.format("提现金额：%s元", cashInfo.amount));
	}

}
