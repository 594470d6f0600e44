/*
 * Shows the user's items as a paged list loaded from MyGoodsRequest. The initial load,
 * pull-to-refresh, load-more and a ReserveHolder event all go through loadOrders. That method
 * keeps the page cursor in pageNumber and shows an empty view with a back button when a refresh
 * returns nothing. The activity registers with EventBus in onCreate and unregisters in onDestroy,
 * so it receives events only while it is alive. A SpareHolder event closes it.
 */
package com.telrivel.peacantdoctor.eshop.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.eshop.model.ShopOrderModel;
import com.telrivel.peacantdoctor.shop.holder.ReserveHolder;
import com.telrivel.peacantdoctor.shop.holder.SpareHolder;
import com.telrivel.peacantdoctor.shop.request.MyGoodsRequest;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineShopActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the server-returned page cursor, which is sent only with load-more requests.
     */
    private int pageNumber = 0;
    private PullRefreshLayout refreshLayout;
    private View emptyView;
    private MineShopAdapter adapter;
    private View backButton;

    /**
     * A refresh omits pn, so the server picks the first page. A load-more sends the cursor saved
     * from the previous response.
     */
    private void loadOrders(boolean refresh, int pageSize) {
        ApiRequest orderListRequest = new MyGoodsRequest();
        orderListRequest.addParam("rn", "" + pageSize);
        if (!refresh) {
            orderListRequest.addParam("pn", pageNumber + "");
        }
        pageHelper.request(orderListRequest, new ApiResponse() {
            // Filled by parseBody and then read by showMessage within the same response object.
            ArrayList<ShopOrderModel> orders = new ArrayList<ShopOrderModel>();

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);

                // The spinner is stopped on error only for refreshes, since those are the loads
                // that show it.
                if (refresh) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void showMessage(String message, boolean isCache) {
                // The cursor is updated even when errNo is non-zero.
                pageNumber = pageNum;

                if (errNo == 0) {
                    adapter.loadPage(refresh, pageSize, refreshLayout, orders);
                }
                // A refresh with no orders shows the empty view and the back button. Any other
                // result hides both.
                if (refresh && orders.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);

                    refreshLayout.setEmptyView(emptyView);
                } else {
                    emptyView.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                }

                refreshLayout.setRefreshing(false);
            }

            @Override
            public void parseBody(JSONObject bodyJson, boolean isCache) throws JSONException {
                super.parseBody(bodyJson, isCache);

                JSONArray orderArray = bodyJson.optJSONArray("list");
                // Each element of "list" becomes one ShopOrderModel, in server order.
                for (int i = 0; i < orderArray.length(); ++i) {
                    ShopOrderModel orderModel = new ShopOrderModel(orderArray.getJSONObject(i));
                    orders.add(orderModel);
                }
            }
        });
    }

    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int state) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public void onRefresh() {
            loadOrders(true, 10);
        }

        @Override
        public void setRefreshing(boolean refreshing) {
        }

        @Override
        public void onLoadMore() {
            loadOrders(false, 10);
        }
    };

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_mine_shop);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.bar_view);
        titleBar.applyStatusBar(this);
        titleBar.setTitle("我的物品");

        refreshLayout = (PullRefreshLayout) findViewById(R.id.mine_list_layout);
        // The preload value matches the page size of 10 used by every loadOrders call here.
        refreshLayout.setPreLoad(10);
        adapter = new MineShopAdapter(this);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        // The spinner is turned on before the first loadOrders call; showMessage or onError turns
        // it off.
        refreshLayout.setRefreshing(true);

        emptyView = findViewById(R.id.rl_empty);

        backButton = findViewById(R.id.tv_back);
        backButton.setOnClickListener(this);

        loadOrders(true, 10);
    }

    @Override
    public void onClick(View view) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        if (view == backButton) {
            finish();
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

    @Subscribe
    public void onUpdateDateEvent(ReserveHolder info) {
        loadOrders(true, 10);
    }

    @Subscribe
    public void onUpdatefinish(SpareHolder holder) {
        this.finish();
    }
}
