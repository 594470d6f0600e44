/*
 * Shows a paged list of goods filtered by a state value given at creation, using an
 * AgriculturalShopAdapter inside a PullRefreshLayout. initViews reads that state from the
 * arguments, wires the refresh listener and adapter, and fetches the first page. Pull-to-refresh
 * fetches page one again, and load-more fetches the next page with the pageNum and preTime cursor
 * saved from the last response. Each fetch builds its own request and collects the parsed
 * ProductModel rows in its callback before handing them to the adapter. The fragment registers
 * with the default EventBus in onCreate and unregisters in onDestroy, and the two event handlers
 * either reload page one or patch one product in place.
 */
package com.telrivel.peacantdoctor.store.agricultural.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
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

public class GoodsListFragment extends BaseFragment {

    private PullRefreshLayout refreshLayout;
    private AgriculturalShopAdapter adapter;
    /**
     * Paging cursor, copied from each response's pageNum and preTime in showMessage and sent only
     * for pages after the first.
     */
    private int pageNum = 0;
    private long preTime = 0;

    /**
     * Read from the "TAG" argument in initViews and sent as the "state" parameter; it stays 0 when
     * no arguments were set.
     */
    private int state;

    /**
     * Pull-to-refresh reloads page one and clears the list before applying it, while load-more
     * appends the next page; the scroll and setRefreshing callbacks do nothing.
     */
    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onLoadMore() {
            loadGoods(false, false);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void setRefreshing(boolean isRefreshing) {

        }

        @Override
        public void onRefresh() {
            loadGoods(true, true);
        }
    };

    /**
     * With isFirstPage the pn and preTime cursor is left out, so the server returns the start of
     * the list. clearBeforeApply is passed through to the adapter, which decides from it whether
     * current items are dropped first. Every call sends a new request for 15 rows.
     */
    private void loadGoods(final boolean isFirstPage, final boolean clearBeforeApply) {
        CustomUrlRequest request = new CustomUrlRequest("http://api.example:8088/shop/goods/list");
        request.addParam("state", state + "");
        request.addParam("rn", "15");
        if (!isFirstPage) {
            request.addParam("pn", pageNum + "");
            request.addParam("preTime", preTime + "");
        }

        getActivityHelper().request(request, new ApiResponse() {
            // Filled by parseBody and handed to the adapter in showMessage; each request gets its
            // own list, so overlapping requests do not mix rows.
            ArrayList<ProductModel> products = new ArrayList<>();

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // Only a first-page request stops the refresh indicator here.
                if (isFirstPage) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void showMessage(String msg, boolean cached) {
                super.showMessage(msg, cached);
                // The cursor is stored whatever errNo is, so the next load-more sends what this
                // response reported.
                GoodsListFragment.this.pageNum = this.pageNum;
                GoodsListFragment.this.preTime = this.preTime;
                if (errNo == 0) {
                    // !hasMore tells the adapter that this is the last page.
                    adapter.applyLoadResult(isFirstPage, !hasMore, refreshLayout, products, cached, clearBeforeApply);
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void parseBody(JSONObject bodyObj, boolean isCache) throws JSONException {
                super.parseBody(bodyObj, isCache);
                JSONArray goods = bodyObj.getJSONArray("goods");
                // getJSONArray throws JSONException when "goods" is absent, and optJSONObject
                // gives null for a non-object element, which is passed to ProductModel as is.
                for (int i = 0; i < goods.length(); i++) {
                    ProductModel product = new ProductModel(goods.optJSONObject(i));
                    products.add(product);
                }

            }
        });
    }

    /**
     * The tag is stored under "TAG" in the fragment arguments, so it survives re-creation and
     * initViews reads it back.
     */
    public static GoodsListFragment newInstance(int tag) {
        GoodsListFragment goodsListFragment = new GoodsListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TAG", tag);
        goodsListFragment.setArguments(bundle);
        return goodsListFragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.agricultural_goods_list_fragment;
    }

    @Override
    protected void initViews() {
        super.initViews();
        if (getArguments() != null) {
            state = getArguments().getInt("TAG");
        }
        refreshLayout = (PullRefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        adapter = new AgriculturalShopAdapter(getBaseActivity(), true);
        refreshLayout.setAdapter(adapter);
        // Shows the spinner before the first fetch; the response callbacks turn it off.
        refreshLayout.setRefreshing(true);

        loadGoods(true, true);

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
     * Reloads page one but keeps the current items until the adapter applies the result, because
     * clearBeforeApply is false.
     */
    @Subscribe
    public void onRefreshUpdateEvent(BooleanHolder booleanHolder) {
        loadGoods(true, false);
    }

    @Subscribe
    public void onRefreshUpdateEvent(final ProductHolder productHolder) {
        // Matches rows by product id and copies only price and stock from the event's product into
        // the existing row; null rows are skipped.
        adapter.replaceMatching(new BaseRefreshAdapter.ItemMatcher<ProductModel>() {
            @Override
            public boolean matches(int index, ProductModel product) {
                return product != null && product.id == productHolder.product.id;
            }

            @Override
            public void onMatched(int index, ProductModel product) {
                if (product != null) {
                    product.price = productHolder.product.price;
                    product.stock =productHolder.product.stock;
                }
            }
        });
    }
}
