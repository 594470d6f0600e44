/*
 * Collects a free-text reason and submits it either as a customer's return application or as a
 * shop's refusal of one; the path passed in by the caller decides which. initData reads the ids,
 * title and path, and initViews sets the hint and wires the title-bar submit to submitCancel.
 * After a successful submit it posts an event so other screens update their state, opens
 * CancelDetailActivity on the matching return-detail path, and closes.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.order.event.OrderDetailsHolder;
import com.telrivel.peacantdoctor.order.request.CustomUrlRequest;
import com.telrivel.peacantdoctor.store.expert.holder.ReturnDetailHolder;
import com.telrivel.peacantdoctor.store.expert.model.OrdelDetailsModel;
import com.telrivel.peacantdoctor.store.expert.model.ReturnDetailModel;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelOrdersActivity extends BaseActivity {


    private EditText reasonInput;
    /**
     * Line id of the order. It is sent as lid when applying and as id when refusing.
     */
    private int orderLid;
    private int orderId;
    private String pageTitle;
    private String pageUrl;

    // Any path other than the customer's return application is the refusal form.
    private boolean isSellerReject() {
        // Needs pageUrl already set by initData, because it is dereferenced here.
        return !pageUrl.equals("http://td.store.example:8088/customer/order/submit/applyreturn");

    }

    /**
     * Parameters are added before validation, but an empty or whitespace-only reason (it is
     * trimmed) shows a toast and returns before any request is sent. The reason goes under reason
     * for an application and under feedback for a refusal; a refusal also sends act 2.
     */
    private void submitCancel() {
        final ApiRequest request = new CustomUrlRequest(pageUrl);
        String reason = reasonInput.getText().toString().trim();
        String key;
        if (!isSellerReject()) {
            request.addParam("id", String.valueOf(orderId));
            request.addParam("lid", String.valueOf(orderLid));
            if (TextUtils.isEmpty(reason)) {
                ToastHelper toastHelper = ToastHelper.getInstance();
                toastHelper.setText("退货原因必须填");
                toastHelper.show();
                return;
            }
            key = "reason";
        } else {
            request.addParam("id", String.valueOf(orderLid));
            request.addParam("act", "2");
            if (TextUtils.isEmpty(reason)) {
                ToastHelper toastHelper = ToastHelper.getInstance();
                toastHelper.setText("拒绝理由必须填");
                toastHelper.show();
                return;
            }
            key = "feedback";
        }
        request.addParam(key, reason);
        pageHelper.request(request, new ApiResponse() {

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                hideLoading();
            }

            @Override
            public void showMessage(String msg, boolean fromCache) {
                super.showMessage(msg, fromCache);
                // Loading is hidden whether or not errNo reports success.
                hideLoading();
                if (errNo == 0) {
                    Intent intent = new Intent(CancelOrdersActivity.this, CancelDetailActivity.class);
                    if (!isSellerReject()) {
                        ToastHelper toastHelper = ToastHelper.getInstance();
                        toastHelper.setText("退货申请提交成功");
                        toastHelper.show();

                        // Tells the order detail screen that this line is now in state 21.
                        OrdelDetailsModel model = new OrdelDetailsModel();
                        model.state = 21;
                        model.id = orderLid;
                        EventBus.getDefault().post(new OrderDetailsHolder(model));
                        intent.putExtra("pathurl", "http://api.greenfield.example:8088/customer/order/returndetail");
                        // The customer-side detail list is keyed by the order id, while the shop
                        // side below uses the line id.
                        intent.putExtra("id", orderId);
                    } else {
                        ToastHelper toastHelper = ToastHelper.getInstance();
                        toastHelper.setText("拒绝理由提交成功");
                        toastHelper.show();

                        ReturnDetailModel model = new ReturnDetailModel();
                        model.state = 23;
                        model.returnId = orderLid;
                        // CancelDetailActivity subscribes to ReturnDetailHolder: it updates the
                        // record with this returnId and re-posts the change as an order event.
                        EventBus.getDefault().post(new ReturnDetailHolder(model));
                        intent.putExtra("pathurl", "http://api.greenfield.example:8088/shop/order/returndetail");
                        intent.putExtra("id", orderLid);
                    }
                    // The detail screen is started before this one finishes, so the user lands on
                    // it.
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void parseBody(JSONObject jobj, boolean fromCache) throws JSONException {
                super.parseBody(jobj, fromCache);


            }

            @Override
            public void onComplete() {
                super.onComplete();
                showLoading();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initData() {
        super.initData();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            orderLid = extras.getInt("lid", 0);
            orderId = extras.getInt("id", 0);
            pageTitle = extras.getString("title");
            pageUrl = extras.getString("pathurl");

        }

    }

    /**
     * Title and hint depend on values from initData, so this must run after it.
     */
    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.cancel_orders_layout);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.titlebar);
        titleBar.applyStatusBar(this);
        titleBar.setTitle(pageTitle);
        titleBar.showSubmitButton();
        titleBar.setSubmitButtonText("提交");
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitCancel();
            }
        });

        reasonInput = (EditText) findViewById(R.id.reson_edit);
        reasonInput.setHint(!isSellerReject() ? "请输入您的退货原因" : "您的理由将推送至客户");
    }
}
