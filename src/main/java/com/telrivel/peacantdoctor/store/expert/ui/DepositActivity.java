/*
 * Withdrawal screen that checks the requested amount against a limit passed in by the caller and
 * then sends the request. initData reads the limit from the intent, and initViews builds the title
 * bar, whose submit button reaches submit through SubmitClickListener. submit checks the three
 * fields in a fixed order, then sends a FortuneWithdrawRequest through pageHelper with a
 * WithdrawCallback. The hint and the limit check both read money, which only initData sets.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.BaseEditText;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.order.request.FortuneWithdrawRequest;

public class DepositActivity extends BaseActivity {

    BaseEditText depositNumView, aliapyNumView, aliapyNameView;
    /**
     * Stays null if the intent has no extras, and is 0 if the extras lack the "money" key.
     */
    Double money;

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            money = bundle.getDouble("money", 0);

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_deposit);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setBackActivity(this);
        titleBar.setTitle("提现");
        titleBar.showSubmitButton();

        titleBar.setSubmitButtonText("提交");
        titleBar.setSubmitOnClick(new SubmitClickListener(this));

        depositNumView = (BaseEditText) findViewById(R.id.deposit_text_num_view);
        aliapyNumView = (BaseEditText) findViewById(R.id.aliapy_text_num_view);
        aliapyNameView = (BaseEditText) findViewById(R.id.aliapy_name_text_num_view);
        // %s prints the boxed value as Double.toString does, so a limit of 50 shows as "50.0".
        depositNumView.setHint(String.format("本次最多可提现金额%s元", money));
    }

    final void submit() {
        String moneyInput = depositNumView.getText().toString().trim();
        String aliAccountName = aliapyNameView.getText().toString().trim();
        String aliAccount = aliapyNumView.getText().toString().trim();

        // Only the first failing check shows a toast; e.g. an amount of "abc" gives the amount
        // prompt even when both account fields are empty.
        if (TextUtils.isEmpty(moneyInput) || !isNumber(moneyInput))
            ToastHelper.getInstance().setText("请您输入提现金额").show();
        else if (Double.parseDouble(moneyInput) > money)
            ToastHelper.getInstance().setText("您本次提现金额最多为" + money).show();
        else if (TextUtils.isEmpty(aliAccount))
            ToastHelper.getInstance().setText("请您输入支付宝帐号").show();
        else if (TextUtils.isEmpty(aliAccountName))
            ToastHelper.getInstance().setText("请您输入支付宝昵称").show();
        else {
            // The trimmed text is sent exactly as typed, and the same string goes to the callback.
            ApiRequest params = new FortuneWithdrawRequest();
            params.addParam("money", moneyInput);
            params.addParam("account", aliAccount);
            params.addParam("name", aliAccountName);
            pageHelper.request(params, new WithdrawCallback(this, moneyInput));
        }
    }

    /**
     * Accepts anything Double.parseDouble parses, such as "1e2", "NaN" or "-5".
     */
    private static boolean isNumber(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
