/*
 * Lists price-change applications in a paged pull-to-refresh list backed by
 * AgriculturalShopCheckingAdapter. A refresh asks for the first page with no cursor, while
 * load-more sends the page number and preTime kept from the last reply. parseBody builds each
 * product from the entry's nested "goods" object, then overlays the applied price, rebate, state
 * and reason taken from the entry itself. showMessage hands the parsed rows to the adapter. A
 * BooleanHolder event forces a full reload, and a ProductHolder event patches the price and rebate
 * of one row in place.
 */
package com.telrivel.peacantdoctor.store.agricultural.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseFragment;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.store.expert.holder.BooleanHolder;
import com.telrivel.peacantdoctor.store.expert.holder.ProductHolder;
import com.telrivel.peacantdoctor.store.order.request.CustomUrlRequest;
import com.telrivel.peacantdoctor.store.expert.model.ProductModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgriculturalPriceApplyFragment extends BaseFragment{
    /**
     * With preTime, forms the cursor pair taken from each reply and sent only on load-more.
     */
    private int pageNumber = 0;
    private PullRefreshLayout refreshLayout;
    private View emptyView;
    private long preTime = 0;
    private AgriculturalShopCheckingAdapter adapter;

    /**
     * 数据加载
     */
    private void loadPriceApplyList(final boolean refresh) {
        // When refresh is true, the paging parameters are left out so the server returns the first
        // page; when false, loading continues from the stored cursor pair.
        ApiRequest request = new CustomUrlRequest("http://shop-api.example:8088/shop/goods/priceapplylist");
        request.addParam("rn", "15");

        if (!refresh) {
            request.addParam("pn", pageNumber + "");
            request.addParam("preTime", preTime + "");
        }

        getActivityHelper().request(request, new ApiResponse() {
            ArrayList<ProductModel> products = new ArrayList<ProductModel>();

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // Only a refresh stops the spinner on error.
                if (refresh) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void showMessage(String msg, boolean fromCache) {
                super.showMessage(msg, fromCache);
                // These are copied before the errNo check, so a reply with an error code also
                // overwrites the cursor pair.
                pageNumber = pageNum;
                AgriculturalPriceApplyFragment.this.preTime = preTime;
                if (errNo == 0) {
                    // A false hasMore marks the list as ended. refresh lets the adapter tell a
                    // first page from a next page, and fromCache tells it the rows came from
                    // cache.
                    adapter.loadPageWithNoMore(refresh, !hasMore, refreshLayout, products, fromCache);
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void parseBody(JSONObject body, boolean isCache) throws JSONException {
                super.parseBody(body, isCache);
                // getJSONArray throws JSONException when "list" is absent, which stops parsing of
                // the whole reply.
                JSONArray entries = body.getJSONArray("list");
                for (int i = 0; i < entries.length(); i++) {
                    // The product comes from the nested "goods" object. The next lines replace its
                    // price and rebate with the applied values and add the application's state and
                    // reason.
                    ProductModel product = new ProductModel(entries.optJSONObject(i).optJSONObject("goods"));
                    product.price = entries.optJSONObject(i).optDouble("price");
                    product.rebate = entries.optJSONObject(i).optDouble("rebate");
                    product.status = entries.optJSONObject(i).optInt("state");
                    product.rejectReason = entries.optJSONObject(i).optString("reason");
                    products.add(product);
                }
            }
        });
    }


    public static AgriculturalPriceApplyFragment newInstance() {
        return new AgriculturalPriceApplyFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_price_apply;
    }

    @Override
    protected void initViews() {
        super.initViews();
        refreshLayout = (PullRefreshLayout) findView(R.id.refresh_layout_approve);
        emptyView = findView(R.id.view_empty);
        // The empty view and listener are attached before the adapter. The spinner then shows at
        // once while page one loads.
        refreshLayout.setEmptyView(emptyView);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        // true is the withActions flag handed to every card.
        adapter = new AgriculturalShopCheckingAdapter(getBaseActivity(),true);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setRefreshing(true);
        loadPriceApplyList(true);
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
     * Any BooleanHolder reloads from the first page, whatever its contents.
     */
    @Subscribe
    public void onRefreshUpdateEvent(BooleanHolder holder) {
        loadPriceApplyList(true);
    }

    /**
     * EventBus picks this overload by event type. It copies the event product's price and rebate
     * onto the row with the same id and leaves that row's other fields as they are.
     */
    @Subscribe
    public void onRefreshUpdateEvent(final ProductHolder holder) {
        adapter.replaceMatching(new BaseRefreshAdapter.ItemMatcher<ProductModel>() {
            @Override
            public boolean matches(int index, ProductModel entry) {
                return entry != null && entry.id == holder.product.id;
            }

            @Override
            public void onMatched(int index, ProductModel entry) {
                if (entry != null) {
                    entry.price = holder.product.price;
                    entry.rebate = holder.product.rebate;
                }
            }
        });
    }

    /**
     * refresh数据的回调
     */
    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        // Load-more continues from the stored cursor pair, while refresh starts over.
        @Override
        public void onLoadMore() {
            loadPriceApplyList(false);
        }

        @Override
        public void onRefresh() {
            loadPriceApplyList(true);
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
}
