/*
 * Shows a paged list of return records for one order, fetched from a path passed in by the caller,
 * so the same screen serves both customer and shop. initData reads the order id and path, and
 * initViews sets up the list and requests page 0. The refresh listener then requests page 0 again,
 * or the page number the last response returned. ReturnDetailHolder events update the matching
 * record's state in place and are re-posted as an OrdersHolder for screens that track orders.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.order.request.CustomUrlRequest;
import com.telrivel.peacantdoctor.store.expert.holder.OrdersHolder;
import com.telrivel.peacantdoctor.store.expert.holder.ReturnDetailHolder;
import com.telrivel.peacantdoctor.store.expert.model.OrdersModel;
import com.telrivel.peacantdoctor.store.expert.model.ReturnDetailModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelDetailActivity extends BaseActivity {

    /**
     * Request path supplied by the launching screen. It stays null if the launch carried no
     * extras.
     */
    public String pathUrl;
    /**
     * Next page to request on load-more, taken from the server's pren field in each response.
     */
    private int pageNumber;
    private ReturnDetailAdapter adapter;
    private PullRefreshLayout refreshLayout;
    private int orderId;

    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {


        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onLoadMore() {

            loadReturnDetails(pageNumber);
        }

        @Override
        public void onRefresh() {

            loadReturnDetails(0);
        }

        @Override
        public void setRefreshing(boolean refreshing) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }
    };

    /**
     * page 0 means a refresh that replaces the list; any other value appends. The value is sent as
     * pren together with the order id.
     */
    private void loadReturnDetails(final int page) {

        final ApiRequest request = new CustomUrlRequest(pathUrl);
        request.addParam("pren", String.valueOf(page));
        request.addParam("id", String.valueOf(orderId));

        pageHelper.request(request, new ApiResponse() {
            // Collected by parseBody and consumed by showMessage for this request only.
            ArrayList<ReturnDetailModel> items = new ArrayList<>();

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // On success, refreshLayout is handed to loadPage instead.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void showMessage(String msg, boolean fromCache) {
                super.showMessage(msg, fromCache);

                if (errNo == 0) {
                    // 15 is handed to the adapter as the page size.
                    adapter.loadPage(page == 0, 15, refreshLayout, items);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void parseBody(JSONObject jobj, boolean fromCache) throws JSONException {
                super.parseBody(jobj, fromCache);
                // optInt gives 0 when pren is absent, and a load-more with 0 is then handled as a
                // refresh.
                pageNumber = jobj.optInt("pren");
                JSONArray list = jobj.optJSONArray("list");
                // A missing list leaves items empty instead of throwing.
                for (int i = 0; list != null && i < list.length(); i++) {
                    ReturnDetailModel returnDetail = new ReturnDetailModel(list.getJSONObject(i));
                    items.add(returnDetail);
                }

            }
        });
    }

    @Override
    protected void initData() {
        super.initData();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            orderId = extras.getInt("id", 0);
            pathUrl = extras.getString("pathurl");

        }

    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.cancel_detail_layout);

        BaseTitleBar titlebar = (BaseTitleBar) findViewById(R.id.titlebar);
        titlebar.applyStatusBar(this);
        titlebar.setTitle("退货详情");

        refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_contener);

        adapter = new ReturnDetailAdapter(this);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        refreshLayout.setRefreshing(true);

        loadReturnDetails(0);
    }

    /**
     * Matches on returnId, so an event for a record that is not in the list changes nothing here
     * but is still forwarded.
     */
    @Subscribe
    public void onAgriculturalAgreeUpdateEvent(final ReturnDetailHolder holder) {
        adapter.replaceMatching(new BaseRefreshAdapter.ItemMatcher<ReturnDetailModel>() {

            @Override
            public boolean matches(int position, ReturnDetailModel item) {
                return item != null && item.returnId == holder.returnDetail.returnId;
            }

            @Override
            public void onMatched(int position, ReturnDetailModel item) {
                if (item != null) {
                    item.state = holder.returnDetail.state;
                }
            }
        });

        // Forwards the new state as an order whose id is the return id.
        OrdersModel newOrder = new OrdersModel();
        newOrder.id = holder.returnDetail.returnId;
        newOrder.state = holder.returnDetail.state;
        EventBus.getDefault().post(new OrdersHolder(newOrder));
    }

    /**
     * Registered from creation until destruction, so events still arrive while another screen is
     * on top, for example while CancelOrdersActivity posts its refusal.
     */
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
}
