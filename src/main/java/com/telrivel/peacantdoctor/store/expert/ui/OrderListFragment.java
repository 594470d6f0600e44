/*
 * Shows one tab of the customer's order list and fills it page by page from the order list API.
 * The tab is chosen by the "TAG" argument, which becomes the request's state filter. initViews
 * wires the PullRefreshLayout and loads page 0. Pull-to-refresh and pay-state events reload from
 * page 0. Load-more uses the pren value from the last response. EventBus registration spans
 * onCreate to onDestroy, and single orders are updated in place through OrderHolder events.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseFragment;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.order.event.OrderHolder;
import com.telrivel.peacantdoctor.mall.order.event.PayStateUpdateEvent;
import com.telrivel.peacantdoctor.order.request.CustomUrlRequestB;
import com.telrivel.peacantdoctor.store.expert.model.OrdersModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListFragment extends BaseFragment {

    /**
     * Next pren to request on load-more; overwritten by every successful parse, and 0 until the
     * first response arrives.
     */
    private int pageNumber = 0;
    /**
     * Must equal one of the three literals checked in loadOrders; any other value sends no state
     * parameter at all.
     */
    private String orderState = "待付款";
    private OrdersAdapter orderAdapter;
    private PullRefreshLayout refreshLayout;
    private View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.express_order_list_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy so the subscriber methods below receive
        // events only while the fragment exists.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Falls back to the default tab when the argument bundle has no "TAG" key.
            orderState = bundle.getString("TAG", "待付款");
        }
    }

    @Subscribe
    public void onPayStateUpdateEvent(PayStateUpdateEvent event){
        // Reloads from the first page; on success that clears the adapter before the new rows are
        // added.
        loadOrders(0);
    }

    @Subscribe
    public void onOrderListUpdateEvent(final OrderHolder holder) {
        // Passes the changed order to the adapter's updateItem instead of fetching the list again.
        orderAdapter.updateItem(holder.order);
    }

    @Override
    protected void initViews() {
        super.initViews();
        emptyView = findView(R.id.tv_empty);
        refreshLayout = (PullRefreshLayout) findView(R.id.pull_refresh_layout);
        orderAdapter = new OrdersAdapter(getBaseActivity());
        refreshLayout.setAdapter(orderAdapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        loadOrders(0);
        // The loading indicator is hidden again in both showMessage and onError, so it closes
        // whether the request succeeds or fails.
        getBaseActivity().showLoading();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void setRefreshing(boolean refreshing) {
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
        }

        @Override
        public void onScrollStateChanged(RecyclerView view, int state) {
        }

        @Override
        public void onLoadMore() {
            // Uses the pren returned by the previous response, e.g. a response carrying pren 15
            // makes this request send pren=15.
            loadOrders(pageNumber);
        }

        @Override
        public void onRefresh() {
            // Restarts from page 0, which also makes showMessage clear the old items.
            loadOrders(0);
        }
    };

    private void loadOrders(final int page) {
        final ApiRequest request = new CustomUrlRequestB("http://api.example:8088/customer/order/list");
        // Page size; kept equal to the 15 passed to loadPage in showMessage.
        request.addParam("rn", "15");
        request.addParam("pren", page + "");
        // server-side state filter for the selected tab
        if (orderState.equals("待付款")) {
            // Tab-to-state mapping: "待付款" → 1, "待收货" → 2, "全部订单" → 0.
            request.addParam("state", "1");
        } else if (orderState.equals("待收货")) {
            request.addParam("state", "2");
        } else if (orderState.equals("全部订单")) {
            request.addParam("state", "0");
        }
        getActivityHelper().request(request, new ApiResponse() {
            // Each request gets its own response object, so this list holds only the rows of that
            // one response. parseBody fills it and showMessage reads it.
            ArrayList<OrdersModel> orders = new ArrayList<>();

            @Override
            public void showMessage(final String msg, boolean fromCache) {
                super.showMessage(msg, fromCache);
                // On a nonzero errNo the list is left untouched, but the refresh spinner and
                // loading indicator below are still cleared.
                if (errNo == 0) {
                    // A first-page load replaces the list rather than appending to it.
                    if (page == 0) {
                        orderAdapter.clearItems();
                    }
                    if (orders.size() > 0) {
                        // The first argument is true only for page 0.
                        orderAdapter.loadPage(page == 0, 15, refreshLayout, orders);
                    } else if (page == 0 && orders.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        refreshLayout.setEmptyView(emptyView);
                    }
                }
                // Runs on every result, success or error code, so the pull gesture always ends.
                refreshLayout.setRefreshing(false);
                getBaseActivity().hideLoading();
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                getBaseActivity().hideLoading();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void parseBody(JSONObject body, boolean isFromCache) throws JSONException {
                super.parseBody(body, isFromCache);
                // optInt yields 0 when "pren" is absent, so the next load-more would request page
                // 0 again.
                pageNumber = body.optInt("pren");
                JSONArray orderList = body.optJSONArray("list");
                for (int i = 0; i < orderList.length(); i++) {
                    OrdersModel orderModel = new OrdersModel(orderList.getJSONObject(i));
                    orders.add(orderModel);
                }

            }

        });

    }
}
