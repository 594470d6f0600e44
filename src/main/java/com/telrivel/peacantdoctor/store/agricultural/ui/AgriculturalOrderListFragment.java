/*
 * Shows one paged list of orders filtered by a state label, fed by OrderListRequest into an
 * AgriculturalCardAdapter inside a PullRefreshLayout. The label comes from the "TAG" argument and
 * is turned into a numeric state code on each request. Pull-to-refresh loads from cursor 0, and
 * load-more resends the "pren" cursor that the last reply returned. Each reply is parsed into a
 * local list in parseBody and applied to the adapter in showMessage. EventBus events patch single
 * orders in place, so the registration in onCreate is paired with unregistration in onDestroy.
 */
package com.telrivel.peacantdoctor.store.agricultural.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseFragment;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.store.expert.holder.OrdersHolder;
import com.telrivel.peacantdoctor.store.expert.holder.OrdersWrapper;
import com.telrivel.peacantdoctor.store.order.request.OrderListRequest;
import com.telrivel.peacantdoctor.store.expert.model.OrdersModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 农资订单列表
 */

public class AgriculturalOrderListFragment extends BaseFragment {
    private PullRefreshLayout refreshLayout;
    private AgriculturalCardAdapter adapter;
    /**
     * Paging cursor copied from the last reply's "pren". Load-more sends it back, while a refresh
     * ignores it and sends 0.
     */
    private int pageCursor = 0;
    private View emptyView;
    private TextView emptyHint;
    /**
     * Display label of the filter. Only the four labels checked in loadOrders add a state
     * parameter.
     */
    private String state = "待发货";
    /**
     * Makes onVisible start its refresh only the first time the fragment becomes visible.
     */
    private boolean firstLoad = true;

    /**
     * The parameter shadows the field, so the caller chooses the cursor: 0 for a fresh first page,
     * or the stored pageCursor for the next page.
     */
    private void loadOrders(int pageCursor) {
        ApiRequest request = new OrderListRequest();
        // The page size of 15 here must agree with the 15 passed to adapter.loadPage below.
        request.addParam("rn", "15");
        request.addParam("pren", "" + pageCursor);
        // Maps the label to the server's state code; for example, "已发货" sends 2. A label outside
        // these four sends no state parameter at all.
        if (state.equals("待发货")) {
            request.addParam("state", "1");
        } else if (state.equals("已发货")) {
            request.addParam("state", "2");
        } else if (state.equals("退货单")) {
            request.addParam("state", "3");
        } else if (state.equals("全部订单")) {
            request.addParam("state", "0");
        }

        // Final copy so the anonymous response can tell a first-page load (0) from a load-more.
        final int cursor = pageCursor;
        getActivityHelper().request(request, new ApiResponse() {
            // Filled by parseBody and read by showMessage for this one reply.
            ArrayList<OrdersModel> orders = new ArrayList<OrdersModel>();

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                getBaseActivity().hideLoading();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void showMessage(String msg, boolean fromCache) {
                super.showMessage(msg, fromCache);
                if (errNo == 0) {
                    // A first page replaces the list, so the old rows are dropped before the new
                    // ones load.
                    if (cursor == 0) {
                        adapter.clearItems();
                    }
                    if (orders.size() > 0) {
                        adapter.loadPage(cursor == 0, 15, refreshLayout, orders);
                    } else if (cursor == 0 && orders.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyHint.setVisibility(View.GONE);
                        refreshLayout.setEmptyView(emptyView);
                    }
                }
                // Runs for success and error codes alike, so the spinner and the loading dialog
                // stop after every reply.
                refreshLayout.setRefreshing(false);
                getBaseActivity().hideLoading();
            }

            @Override
            public void parseBody(JSONObject body, boolean isCache) throws JSONException {
                super.parseBody(body, isCache);
                // Writes the next cursor to the fragment field rather than the local parameter, so
                // the next onLoadMore picks it up.
                AgriculturalOrderListFragment.this.pageCursor = body.optInt("pren");
                JSONArray array = body.optJSONArray("list");
                for (int i = 0; i < array.length(); i++) {
                    OrdersModel model = new OrdersModel(array.getJSONObject(i));
                    orders.add(model);
                }
            }
        });
    }

    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onLoadMore() {
            loadOrders(pageCursor);
        }

        @Override
        public void onRefresh() {
            loadOrders(0);
        }

        @Override
        public void setRefreshing(boolean refreshing) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_orders_delivery;
    }

    @Override
    protected void initViews() {
        super.initViews();
        emptyView = findView(R.id.ll_empty);
        refreshLayout = (PullRefreshLayout) findView(R.id.shop_order_delivery);
        emptyHint = (TextView) findView(R.id.tv_empty);
        adapter = new AgriculturalCardAdapter(getBaseActivity());
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        // Arguments are read before the first load so the request uses the passed filter. Without
        // "TAG", the default label stays.
        Bundle bundle = getArguments();
        if (bundle != null) {
            state = bundle.getString("TAG", "待发货");
        }
        getBaseActivity().showLoading();
        loadOrders(0);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // refreshLayout stays null until initViews has run, and the flag limits this path to one
        // extra refresh.
        if (firstLoad && refreshLayout != null) {
            firstLoad = false;
            refreshLayout.setRefreshing(true);
            loadOrders(0);
        }
    }

    @Subscribe
    public void onAgriculturalReturnUpdateEVent(final OrdersHolder holder) {
        // Finds the row whose id equals the event order's id and copies only its state onto that
        // row.
        adapter.replaceMatching(new BaseRefreshAdapter.ItemMatcher<OrdersModel>() {
            @Override
            public boolean matches(int index, OrdersModel entry) {
                return entry != null && entry.id == holder.orders.id;
            }

            @Override
            public void onMatched(int index, OrdersModel entry) {
                if (entry != null) {
                    entry.state = holder.orders.state;
                }
            }
        });
    }

    @Subscribe
    public void onAgriculturalUpdateEvent(OrdersWrapper wrapper) {
        // Hands the whole event order to the adapter to update its row.
        adapter.updateItem(wrapper.orders);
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
}
