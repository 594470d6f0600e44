/*
 * Shows the prize results passed in the launching intent and gathers one phone number per winning
 * order before submitting them. initViews links neighbouring results that share a ticket and hands
 * the list to the adapter. The adapter calls back through onResult, which keeps luckIds and
 * phoneNumbers as parallel lists, where index i of each belongs to the same order. A click on the
 * submit button runs submitPhones, which sends both lists as comma-joined strings. On success it
 * opens MineShopActivity and closes this screen.
 */
package com.telrivel.peacantdoctor.eshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.eshop.model.LuckResultModel;
import com.telrivel.peacantdoctor.eshop.widget.LuckResultListener;
import com.telrivel.peacantdoctor.shop.request.AddAddressRequest;
import com.telrivel.peacantdoctor.utils.PhoneUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each callback to onResult adds, updates or removes an (order id, phone) pair. The lists must
 * stay the same length because submitPhones reads them by a shared index.
 */
public class LuckDrawActivity extends BaseActivity implements View.OnClickListener, LuckResultListener {
    /**
     * Comes from the BUNDLE_TYPE extra and stays false when there are no extras, which hides the
     * submit button.
     */
    private boolean showSubmit;
    private PullRefreshLayout refreshLayout;
    private View submitButton;

    private ArrayList<LuckResultModel> luckList;
    /**
     * Parallel to luckIds: phoneNumbers.get(i) is the number entered for order luckIds.get(i).
     */
    private ArrayList<String> phoneNumbers = new ArrayList<String>();

    private LuckDrawAdapter adapter;
    private ArrayList<Integer> luckIds = new ArrayList<Integer>();

    private boolean isPhoneValid(String phone) {
        return PhoneUtils.isPhoneNumber(phone);
    }

    /**
     * Validates and joins the pairs in one pass, so the request is built only if every number
     * passes. For luckIds [7, 9] and phones [a, b], oids is "7,9" and extras is "a,b", with no
     * trailing comma.
     */
    private void submitPhones() {
        ApiRequest addRequest = new AddAddressRequest();

        StringBuilder phonesBuilder = new StringBuilder();
        StringBuilder oidsBuilder = new StringBuilder();

        String phone;
        // The loop runs over luckIds.size() but reads phoneNumbers, which relies on the two lists
        // being parallel.
        for (int i = 0, n = luckIds.size(); i < n; ++i) {
            phone = phoneNumbers.get(i);
            // The first invalid number shows a toast and returns, so nothing is sent and later
            // entries are not checked.
            if (!isPhoneValid(phone)) {
                ToastHelper toastHelper = ToastHelper.getInstance();
                toastHelper.setText("请您输入正确的手机号");
                toastHelper.show();

                return;
            }

            phonesBuilder.append(phone);
            oidsBuilder.append(luckIds.get(i));
            if (i + 1 < n) {
                phonesBuilder.append(",");
                oidsBuilder.append(",");
            }
        }
        // Both builders are empty only when no pair was recorded, which means the user has not
        // entered any number yet.
        if (oidsBuilder.length() == 0 || phonesBuilder.length() == 0) {
            ToastHelper toastHelper = ToastHelper.getInstance();
            toastHelper.setText("请您输入手机号");
            toastHelper.show();

            return;
        }

        addRequest.addParam("oids", oidsBuilder.toString());
        addRequest.addParam("extras", phonesBuilder.toString());

        pageHelper.request(addRequest, new ApiResponse() {
            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
            }

            @Override
            public void showMessage(String message, boolean isCache) {
                super.showMessage(message, isCache);

                // On success the user is sent to their item list, and finish() removes this screen
                // from the back stack.
                if (errNo == 0) {
                    ToastHelper toastHelper = ToastHelper.getInstance();
                    toastHelper.setText("提交成功");
                    toastHelper.show();

                    Intent shopIntent = new Intent(LuckDrawActivity.this, MineShopActivity.class);
                    startActivity(shopIntent);

                    finish();
                }
            }

            @Override
            public void parseBody(JSONObject bodyJson, boolean isCache) throws JSONException {
                super.parseBody(bodyJson, isCache);
            }
        });
    }

    @Override
    public void onResult(final LuckResultModel orderModel) {
        // If the order is already recorded, a non-empty message replaces its number and an empty
        // one removes the pair at the same index from both lists. Otherwise a non-empty message
        // appends a new pair. For example, with luckIds [7] an empty message for order 7 leaves
        // both lists empty.
        int n = phoneNumbers.size();
        for (int i = 0; i < n; ++i) {
            if (luckIds.get(i) == orderModel.order.orderId) {
                if (!TextUtils.isEmpty(orderModel.message)) {
                    phoneNumbers.set(i, orderModel.message);
                } else {
                    luckIds.remove(i);
                    phoneNumbers.remove(i);
                }

                return;
            }
        }
        if (!TextUtils.isEmpty(orderModel.message)) {
            luckIds.add(orderModel.order.orderId);
            phoneNumbers.add(orderModel.message);
        }
    }

    @Override
    protected void initData() {
        // With no extras, luckList stays null and initViews then skips the linking loop.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            luckList = bundle.getParcelableArrayList("BUNDLE_LUCK_LIST");
            showSubmit = bundle.getBoolean("BUNDLE_TYPE", false);
        }

        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_luck_draw);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.bar_view);
        titleBar.setTitle("恭喜获奖");
        titleBar.hideSubmitButton();

        refreshLayout = (PullRefreshLayout) findViewById(R.id.list_layout);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        adapter = new LuckDrawAdapter(this, this);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setAllowDragged(false);

        submitButton = findViewById(R.id.tv_submit);
        submitButton.setOnClickListener(this);

        // Link neighbouring results that share the same ticket
        LuckResultModel lastOrderModel = null;
        if (luckList != null && luckList.size() > 0) {
            for (LuckResultModel orderModel : luckList) {
                // For tickets A, A, B: the first A gets no previous result; the second A is linked
                // both ways to the first; B starts a new chain, and the second A's nextResult is
                // cleared.
                if (lastOrderModel == null || !orderModel.ticket.equals(lastOrderModel.ticket)) {
                    orderModel.previousResult = null;
                    if (lastOrderModel != null) {
                        lastOrderModel.nextResult = null;
                    }
                } else {
                    orderModel.previousResult = lastOrderModel;
                    lastOrderModel.nextResult = orderModel;
                }

                lastOrderModel = orderModel;
            }
        }

        adapter.loadPageWithNoMore(true, true, refreshLayout, luckList, false);

        submitButton.setVisibility(showSubmit ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int state) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public void onLoadMore() {
        }

        @Override
        public void setRefreshing(boolean refreshing) {
        }

        @Override
        public void onRefresh() {
        }
    };

    @Override
    public void onClick(View view) {
        // Rapid repeated taps are dropped, so one burst of taps sends at most one submit.
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        if (view == submitButton) {
            submitPhones();
        }
    }
}
