/*
 * Shows one order's line items so the user can start a return. initData reads the order parcel,
 * and initViews fills the list, order number and date. A row reports through onCountChanged, which
 * opens CancelOrdersActivity with the line id, order id, return-apply endpoint and title. The
 * detail button opens CancelDetailActivity, and the call button opens a CallDialog. The activity
 * stays registered on EventBus from onCreate to onDestroy, so OrderDetailsHolder events can update
 * a line's state in place.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.popup.CallDialog;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.order.event.OrderDetailsHolder;
import com.telrivel.peacantdoctor.store.expert.model.OrdelDetailsModel;
import com.telrivel.peacantdoctor.store.expert.model.OrdersModel;
import com.telrivel.peacantdoctor.store.expert.widget.CountChangeListener;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 退货
 */
public class ReturnOrdersListActivity extends BaseActivity implements CountChangeListener, View.OnClickListener {

    private RecyclerView productList;
    private ReturnOrderAdapter adapter;
    private TextView orderNumberView, priceView, detailButton, callButton;
    /**
     * Null when the intent carries no "model" parcel. In that case initViews skips the list and
     * header, clicks return early, and the adapter stays null.
     */
    private OrdersModel order;

    /**
     * Called by adapter rows through CountChangeListener. order.id is read without a null check,
     * which depends on rows existing only when order was non-null in initViews.
     */
    @Override
    public void onCountChanged(int lineId) {
        Intent intent = new Intent(this, CancelOrdersActivity.class);
        intent.putExtra("lid", lineId);
        intent.putExtra("id", order.id);
        intent.putExtra("pathurl", "http://td.store.example:8088/customer/order/submit/applyreturn");
        intent.putExtra("title", "退货原因");
        startActivity(intent);
    }

    @Override
    protected void initData() {

        super.initData();

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            order = bundle.getParcelable("model");
        }

    }


    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.store_ac_return_orders_list);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.titleBar);
        titleBar.applyStatusBar(this);
        titleBar.setTitle("退货");

        orderNumberView = (TextView) findViewById(R.id.ordernum);
        productList = (RecyclerView) findViewById(R.id.productList);
        priceView = (TextView) findViewById(R.id.price);
        detailButton = (TextView) findViewById(R.id.detail_btn);
        detailButton.setOnClickListener(this);
        callButton = (TextView) findViewById(R.id.call_btn);
        callButton.setOnClickListener(this);

        // All order-dependent setup is skipped when order is null. The adapter then stays null, so
        // onOrdersReturnUpdateEvent returns at once.
        if (order != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            productList.setLayoutManager(layoutManager);
            // The activity is passed twice, as the Context and as the CountChangeListener that
            // rows call back into.
            adapter = new ReturnOrderAdapter(this, this);
            adapter.addAllItems(order.details);
            productList.setAdapter(adapter);

            String ordernum = String.format("订单编号：%s", order.orderNo);
            orderNumberView.setText(ordernum);
            // The view named priceView receives the order's formatted creation time.
            String date = TimeUtils.formatTime(order.createTime);
            priceView.setText(date);
        }
    }


    @Override
    public void onClick(View v) {
        // The throttle check runs before the null check, so a rapid tap is dropped even when an
        // order exists.
        if (RequestThrottle.isRapidClick()) return;
        if (order == null) return;
        if (v == detailButton) {
            Intent intent = new Intent(this, CancelDetailActivity.class);
            intent.putExtra("id", order.id);
            intent.putExtra("pathurl", "http://td.store.example:8088/customer/order/returndetail");
            startActivity(intent);
        } else if (v == callButton) {
            // The same phone value is passed as both of the dialog's first two text arguments.
            String phone = order.phone;
            new CallDialog(this, phone, phone, "您是否拨打田园宝客服电话").show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This registration must be matched by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus's default thread mode runs this on the posting thread. The matching line item's
     * state is overwritten with the event's state.
     */
    @Subscribe
    public void onOrdersReturnUpdateEvent(final OrderDetailsHolder event) {
        if (adapter == null) return;

        adapter.replaceMatching(new BaseRefreshAdapter.ItemMatcher<OrdelDetailsModel>() {
            @Override
            public boolean matches(int index, OrdelDetailsModel item) {
                // Rows are matched by line id; null rows never match, so onMatched only sees
                // non-null items.
                return item != null && (item.id == event.orderDetails.id);
            }

            @Override
            public void onMatched(int index, OrdelDetailsModel item) {
                if (item != null) {
                    item.state = event.orderDetails.state;
                }
            }
        });
    }
}
