/*
 * Shows the user's account balance and starts withdrawals from it. loadCashInfo fills the shared
 * cashInfo model from the server and puts its balance on screen; it runs when the views are first
 * set up, on pull-to-refresh and whenever a StringPairHolder event arrives on the EventBus. The
 * withdraw button reads cashInfo.hasPassword: if it is not set, a popup leads to the password
 * setup screen; otherwise a password entry view sends the password to requestWithdraw.
 * requestWithdraw checks the password with the server and, on success, passes the filled cashInfo
 * on to CashDetalActivity.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.popup.SimplePopup;
import com.telrivel.peacantdoctor.base.ui.BaseFragment;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullScrollView;
import com.telrivel.peacantdoctor.eshop.widget.PasswordVerifyView;
import com.telrivel.peacantdoctor.order.event.StringPairHolder;
import com.telrivel.peacantdoctor.order.request.FortuneMoneyRequest;
import com.telrivel.peacantdoctor.order.request.FortunePasswordCheckRequest;
import com.telrivel.peacantdoctor.store.expert.model.CashInfoModel;
import com.telrivel.peacantdoctor.user.ui.ResetPassword1Activity;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountFragment extends BaseFragment implements View.OnClickListener {

    private TextView orderButton;

    private TextView balanceView;

    private TextView withdrawButton;

    private TextView addressButton;

    private TextView readyMoneyButton;

    private PullScrollView scrollView;

    /**
     * Kept in a field so that the popup's own confirm listener can dismiss it; a new popup
     * replaces it on each withdraw click made without a password.
     */
    private SimplePopup passwordDialog;

    /**
     * cashInfo is created with the field, and requestWithdraw and onClick read it without a null check.
     * Create instances through this factory.
     */
    public static AccountFragment newInstance(int qid, int msgId, int uid) {
        AccountFragment fragment = new AccountFragment();
        fragment.cashInfo = new CashInfoModel();
        return fragment;
    }

    /**
     * Only onRefresh does anything here: a pull on the scroll view reloads the cash info, and that
     * load ends the refresh indicator itself.
     */
    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onLoadMore() {

        }

        @Override
        public void setRefreshing(boolean refreshing) {

        }

        @Override
        public void onRefresh() {
            loadCashInfo();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }
    };

    /**
     * The one model shared by every method: loadCashInfo's parseBody fills it, refreshBalance and
     * the withdraw check read it, and requestWithdraw adds the verified password before handing it
     * to the detail screen.
     */
    private CashInfoModel cashInfo = new CashInfoModel();

    /**
     * An empty balance or account means cash info has not loaded yet, so a busy toast is shown and
     * no password check is sent. If the server answers with errNo 0, the entry view closes and
     * CashDetalActivity opens with the whole model under "BUNDLE_CASHMODEL"; with any other errNo
     * the entry view stays open.
     */
    private void requestWithdraw(final String password, final PasswordVerifyView verifyView) {
        if (TextUtils.isEmpty(cashInfo.balance)
                || TextUtils.isEmpty(cashInfo.account)) {
            ToastHelper toast = ToastHelper.getInstance();
            toast.setText("网络繁忙，请稍后再试！");
            toast.show();
            return;
        }
        ApiRequest apiRequest = new FortunePasswordCheckRequest();
        apiRequest.addParam("pwd", password);
        getActivityHelper().request(apiRequest, new ApiResponse() {

            @Override
            public void showMessage(String msg, boolean isShow) {
                super.showMessage(msg, isShow);
                if (errNo == 0) {
                    verifyView.dismiss();
                    // The password is stored before the model goes into the intent, so the detail
                    // screen receives it along with balance and account.
                    cashInfo.password = password;
                    Intent intent = new Intent(getBaseActivity(), CashDetalActivity.class);
                    intent.putExtra("BUNDLE_CASHMODEL", cashInfo);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * parseBody writes the response into cashInfo in place, and showMessage shows the balance only
     * when errNo is 0. The refresh indicator is turned off in both onError and showMessage, so it
     * stops whether the request fails in transport or the server reports an error.
     */
    private void loadCashInfo() {
        FortuneMoneyRequest request = new FortuneMoneyRequest();
        getActivityHelper().request(request, new ApiResponse() {

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                scrollView.setRefreshing(false);
            }

            @Override
            public void showMessage(String error, boolean b) {
                super.showMessage(error, b);

                if (errNo == 0) {
                    refreshBalance();
                }
                scrollView.setRefreshing(false);
            }

            @Override
            public void parseBody(JSONObject body, boolean b) throws JSONException {
                super.parseBody(body, b);
                cashInfo.parse(body);
            }
        });
    }

    private void refreshBalance() {
        balanceView.setText(cashInfo.balance);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Assigns the titleBar field that the title setup below configures.
        titleBar = (BaseTitleBar) findView(R.id.title_bar);

        scrollView = (PullScrollView) findView(R.id.scrollView);
        scrollView.setOnVerticalRefreshListener(refreshListener);

        orderButton = (TextView) findView(R.id.btn_order);
        orderButton.setOnClickListener(this);

        balanceView = (TextView) findView(R.id.txt_cash_money_num);

        withdrawButton = (TextView) findView(R.id.btn_withdraw);
        withdrawButton.setOnClickListener(this);

        addressButton = (TextView) findView(R.id.address_manager);
        addressButton.setOnClickListener(this);

        readyMoneyButton = (TextView) findView(R.id.ready_money);
        readyMoneyButton.setOnClickListener(this);

        titleBar.showSubmitButton();
        titleBar.setTitle("我的账户");
        titleBar.setSubmitButtonText("明细");
        titleBar.hideBackButton();
        // The submit button, labelled "明细", opens MoneyDetailActivity with "fromExpert" set to
        // true.
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseActivity(), MoneyDetailActivity.class);
                intent.putExtra("fromExpert", true);
                startActivity(intent);
            }
        });

        // The indicator is turned on before the first load; loadCashInfo's callbacks turn it off
        // again.
        scrollView.setRefreshing(true);
        loadCashInfo();
    }

    /**
     * Rapid repeat clicks are dropped. The view is matched by identity: the withdraw branch shows
     * a dialog and returns at once, the other branches build an intent that is started at the end,
     * and an unmatched view leaves intent null so nothing starts.
     */
    @Override
    public void onClick(View view) {
        if (RequestThrottle.isRapidClick()){
            return;
        }
        Intent intent = null;

        if (view == orderButton) {
            intent = new Intent(getBaseActivity(), OrderListActivity.class);
        } else if (view == withdrawButton) {

            // If hasPassword is false, the user must first set a withdrawal password; otherwise
            // the password entry view opens.
            if (!(String.valueOf(cashInfo.hasPassword).equals("true") || cashInfo.hasPassword)) {
                passwordDialog = new SimplePopup(getBaseActivity());
                passwordDialog.show();
                passwordDialog.setTitle("请先设置您的提现密码");
                passwordDialog.setCancelText("取消");
                passwordDialog.setConfirmText("去设置");
                passwordDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup's confirm button has its own rapid-click guard, apart from the
                        // one on the outer click.
                        if (RequestThrottle.isRapidClick()){
                            return;
                        }
                        Intent intent = new Intent();
                        intent.setClass(getBaseActivity(), ResetPassword1Activity.class);
                        getBaseActivity().startActivity(intent);
                        passwordDialog.dismiss();
                    }
                });
            } else {
                // The entry view passes the typed password and itself to requestWithdraw, which
                // closes it only after the server accepts the password.
                new PasswordVerifyView(getBaseActivity(), new PasswordVerifyView.VerifyCallback() {
                    @Override
                    public void onPasswordVerify(String password, PasswordVerifyView verifyView) {
                        requestWithdraw(password, verifyView);
                    }
                }).show();
            }

            return;
        } else if (view == addressButton) {
            intent = new Intent(getBaseActivity(), AddressManagerActivity.class);
            intent.putExtra("BUNDLE_LOCKEDITMODE", true);
        } else if (view == readyMoneyButton) {
            intent = new Intent(getBaseActivity(), ReadyMoneyActivity.class);
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * The event's contents are ignored; any StringPairHolder event just reloads the cash info.
     */
    @Subscribe
    public void onUpdateMoneyNumber(StringPairHolder event) {
        loadCashInfo();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscription lasts from creation
        // to destruction of the fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
