/*
 * Shows the shop's balance and profile and starts withdrawals. loadShopInfo sends
 * FortuneMoneyRequest, parses the reply into cashInfo and its nested "shop" object into shopInfo,
 * then fills the text views; it runs from initViews and again on every StringPairHolder event. The
 * withdraw button opens a password dialog whose input goes to FortunePasswordCheckRequest. On
 * success, the password is stored on cashInfo and that model is passed to CashDetalActivity. The
 * balance and account must already be loaded before a withdrawal can start.
 */
package com.telrivel.peacantdoctor.store.agricultural.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseFragment;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.eshop.widget.PasswordVerifyView;
import com.telrivel.peacantdoctor.order.event.StringPairHolder;
import com.telrivel.peacantdoctor.order.request.FortuneMoneyRequest;
import com.telrivel.peacantdoctor.order.request.FortunePasswordCheckRequest;
import com.telrivel.peacantdoctor.shop.model.ShopModel;
import com.telrivel.peacantdoctor.store.expert.model.CashInfoModel;
import com.telrivel.peacantdoctor.store.expert.ui.CashDetalActivity;
import com.telrivel.peacantdoctor.store.expert.ui.MoneyDetailActivity;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 农资我的店
 */
public class AgriculturalShopFragment extends BaseFragment implements View.OnClickListener {
    private TextView balanceText;
    private TextView withdrawButton;
    /**
     * Filled by loadShopInfo; it later carries the checked password into the withdrawal screen.
     */
    private CashInfoModel cashInfo = new CashInfoModel();
    private ShopModel shopInfo = new ShopModel();
    private TextView shopNameText, contactText, addressText, phoneText;

    private void submitWithdraw(final String password, final PasswordVerifyView verifyView) {
        // An empty balance or account means a successful load has not filled the model yet. The
        // user then gets a busy message, and no request is sent.
        if (TextUtils.isEmpty(cashInfo.balance) || TextUtils.isEmpty(cashInfo.account)) {
            ToastHelper toastHelper = ToastHelper.getInstance();
            toastHelper.setText("网络繁忙，请稍后再试！");
            toastHelper.show();
            return;
        }
        //检测支付密码
        ApiRequest request = new FortunePasswordCheckRequest();
        request.addParam("pwd", password);
        getActivityHelper().request(request, new ApiResponse() {
            @Override
            public void showMessage(String msg, boolean isFromCache) {
                super.showMessage(msg, isFromCache);
                // Only errNo 0 dismisses the dialog and moves on; any other code does not dismiss
                // it here.
                if (errNo == 0) {
                    verifyView.dismiss();
                    // Stored on the model so CashDetalActivity receives it inside the
                    // "BUNDLE_CASHMODEL" extra.
                    cashInfo.password = password;
                    Intent intent=new Intent(getBaseActivity(), CashDetalActivity.class);
                    intent.putExtra("BUNDLE_CASHMODEL",cashInfo);
                    startActivity(intent);
                }
            }
        });
    }


    private void loadShopInfo() {
        ApiRequest request = new FortuneMoneyRequest();
        getActivityHelper().request(request, new ApiResponse() {
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }

            @Override
            public void showMessage(String msg, boolean isFromCache) {
                super.showMessage(msg, isFromCache);
                // The views update only when errNo is 0. A null shop field shows as an empty value
                // after its label; for example, a null phone gives "电话：".
                if (errNo == 0) {
                    showBalance();
                    shopNameText.setText(shopInfo.name != null ? shopInfo.name : "");
                    contactText.setText(String.format("联系人：%s", shopInfo.contact != null ? shopInfo.contact : ""));
                    phoneText.setText(String.format("电话：%s", shopInfo.phone != null ? shopInfo.phone : ""));
                    addressText.setText(String.format("提货地址：%s", shopInfo.address != null ? shopInfo.address : ""));
                }
            }

            @Override
            public void parseBody(JSONObject jsonObject, boolean cache) throws JSONException {
                super.parseBody(jsonObject, cache);
                // Both models are filled here before showMessage reads them.
                cashInfo.parse(jsonObject);
                shopInfo.parseJson(jsonObject.optJSONObject("shop"));
            }
        });
    }

    private void showBalance() {
        balanceText.setText(cashInfo.balance);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_agricultural_shop;
    }

    @Override
    protected void initViews() {
        super.initViews();
        BaseTitleBar titleBar = (BaseTitleBar) findView(R.id.bar);
        titleBar.setTitle("我的店");
        titleBar.hideBackButton();
        titleBar.showSubmitButton();
        titleBar.setSubmitButtonText("明细");
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseActivity(), MoneyDetailActivity.class);
                // The detail screen gets fromExpert as false from this screen.
                intent.putExtra("fromExpert", false);
                startActivity(intent);
            }
        });
        balanceText = (TextView) findView(R.id.tv_balance);
        withdrawButton = (TextView) findView(R.id.tv_withdraw_button);
        withdrawButton.setOnClickListener(this);
        shopNameText = (TextView) findView(R.id.tv_shop_name);
        View view = findView(R.id.have_shop_layout);
        contactText = (TextView) view.findViewById(R.id.tv_shop_contact);
        phoneText = (TextView) view.findViewById(R.id.tv_shop_phone);
        addressText = (TextView) view.findViewById(R.id.tv_shop_address);
        // Called after all the text views are found, since the reply writes into them.
        loadShopInfo();
    }


    @Override
    public void onClick(View v) {
        // Clicks that the throttle reports as rapid are dropped, so a double tap opens only one
        // dialog.
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (cashInfo != null && v == withdrawButton) {
            new PasswordVerifyView(getBaseActivity(), new PasswordVerifyView.VerifyCallback() {
                @Override
                public void onPasswordVerify(String password, final PasswordVerifyView view) {
                    submitWithdraw(password, view);
                }
            }).show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Any StringPairHolder reloads the balance and shop info; the event's contents are not read.
     */
    @Subscribe
    public void onUpdateMoneyNumber(StringPairHolder string) {
        loadShopInfo();
    }
}
