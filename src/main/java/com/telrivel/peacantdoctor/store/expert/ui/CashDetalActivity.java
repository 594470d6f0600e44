/*
 * First step of a withdrawal. It shows the available balance and lets the user type an amount,
 * capped at that balance with at most two decimals. It then passes the same CashInfoModel, tagged
 * with the chosen payout type, to the bank-card or Alipay screen. The model arrives as a
 * Parcelable extra; without it the screen shows a toast and closes. A StringPairHolder event
 * closes this screen whatever it contains.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.order.event.StringPairHolder;
import com.telrivel.peacantdoctor.store.expert.model.CashInfoModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CashDetalActivity extends BaseActivity implements View.OnClickListener {

    public CashInfoModel cashInfo;

    public TextView balanceHint;
    public EditText amountInput;
    public TextView bankCardButton;
    public TextView alipayButton;
    public TextView accountText;


    /**
     * Empty input counts as valid so the field can be cleared. Otherwise the amount must not
     * exceed the balance: with balance 100, 99.5 passes and 150 fails. If either the balance or
     * the amount fails to parse, the input counts as invalid.
     */
    private boolean isAmountValid(String amount) {
        try {
            if (TextUtils.isEmpty(amount)) return true;
            return Float.parseFloat(cashInfo.balance) >= Float.parseFloat(amount);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The holder's contents aren't read; any such event ends this screen.
     */
    @Subscribe
    public void onUpdateMoneyNumber(StringPairHolder holder) {
        finish();
    }

    @Override
    protected void initData() {

        super.initData();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            cashInfo = (CashInfoModel) extras.getParcelable("BUNDLE_CASHMODEL");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.cash_detial_layout);

        titleBar = (BaseTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle("提现");

        // Returns before wiring views, since every listener below dereferences cashInfo.
        if (cashInfo == null) {
            finish();
            ToastHelper toastHelper = ToastHelper.getInstance();
            toastHelper.setText("数据有误!");
            toastHelper.show();
            return;
        }

        balanceHint = (TextView) findViewById(R.id.balance_text);
        amountInput = (EditText) findViewById(R.id.amount_edit);
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String newAmount = s.toString();
                // Stored before validation, so the model holds each raw value typed, even one
                // about to be replaced.
                cashInfo.amount = newAmount;

                if (isAmountValid(newAmount)) {

                    if (newAmount.contains(".")) {
                        // Counts the digits after the point: "12.345" gives 6 - 3 = 3, so it is
                        // cut to "12.34". setText re-enters this watcher, which then sees two
                        // decimals and stops.
                        int newLength = newAmount.length() - (newAmount.indexOf(".") + 1);
                        if (newLength > 2) {
                            amountInput.setText(newAmount.substring(0, newAmount.indexOf(".") + 3));
                            amountInput.setSelection(amountInput.length());
                        }
                    }

                } else if (!newAmount.equals(cashInfo.balance)) {
                    amountInput.setText(cashInfo.balance);
                    amountInput.setSelection(amountInput.length());
                    ToastHelper toastHelper = ToastHelper.getInstance();
                    toastHelper.setText(String.format("本次最多可提现金额%s元", cashInfo.balance));
                    toastHelper.show();
                }
            }
        });
        bankCardButton = (TextView) findViewById(R.id.bank_card_btn);
        bankCardButton.setOnClickListener(this);
        alipayButton = (TextView) findViewById(R.id.alipay_btn);
        alipayButton.setOnClickListener(this);


        balanceHint.setText(String.format("本次最多可提现金额%s元", cashInfo.balance));
        accountText = (TextView) findViewById(R.id.alipay_account);
        accountText.setText(cashInfo.account);
    }

    @Override
    public void onClick(View v) {
        // Throttled so rapid taps don't open two payout screens.
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        if (v == bankCardButton) {
            Intent intent = new Intent(CashDetalActivity.this, CashToBankCardActivity.class);
            // Type 2 marks a bank-card payout and 1 an Alipay payout. The model is changed in
            // place and then sent whole.
            cashInfo.type = "2";
            intent.putExtra("BUNDLE_CASHMODEL", cashInfo);
            startActivity(intent);
        } else if (v == alipayButton) {
            Intent intent = new Intent(CashDetalActivity.this, CashToAlipayActivity.class);
            cashInfo.type = "1";
            intent.putExtra("BUNDLE_CASHMODEL", cashInfo);
            startActivity(intent);
        }

    }
}
