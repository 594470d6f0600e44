/*
 * Shows one shop's goods in one category as a paged pull-to-refresh list, and sets the header of
 * the hosting StoreDetailActivity to the shop name the server returns. newInstance stores its
 * settings in plain fields, and initViews uses qid, msgId and uid to build the adapter. The first
 * fetch is held back until onVisible, after the views exist. Refresh reloads page one, load-more
 * sends the pageNum and preTime cursor kept from the previous response, and every successful
 * response updates both the title and the list.
 */
package com.telrivel.peacantdoctor.store.agricultural.ui;

import android.support.v7.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseFragment;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.store.order.request.GoodsByCategoryRequest;
import com.telrivel.peacantdoctor.store.expert.model.ProductModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopGoodsFragment extends BaseFragment {

    private PullRefreshLayout refreshLayout;
    private AgriculturalShopAdapter adapter;
    private int pageNum = 0;
    private long preTime = 0;
    private String category;
    private int qid;

    private int msgId;

    private int uid;

    private int shopId;
    /**
     * Ensures onVisible starts the first fetch only once.
     */
    private boolean firstLoad = true;

    /**
     * Refresh fetches page one and load-more fetches the next page; the other callbacks do
     * nothing.
     */
    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onLoadMore() {
            loadGoods(false);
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
            loadGoods(true);
        }
    };

    /**
     * Values go into fields, not setArguments, so they must be set on this instance before
     * initViews reads qid, msgId and uid.
     */
    public static ShopGoodsFragment newInstance(String category, int qid, int msgId, int uid, int shopId) {
        ShopGoodsFragment shopGoodsFragment = new ShopGoodsFragment();
        shopGoodsFragment.category = category;
        shopGoodsFragment.qid = qid;
        shopGoodsFragment.msgId = msgId;
        shopGoodsFragment.uid = uid;
        shopGoodsFragment.shopId = shopId;
        return shopGoodsFragment;
    }

    /**
     * Does nothing unless the context is a StoreDetailActivity, for example when the fragment is
     * hosted elsewhere or getContext returns null.
     */
    public void setShopTitle(String shopTitle) {
        if (getContext() instanceof StoreDetailActivity)
            ((StoreDetailActivity) getContext()).setHeaderText(shopTitle);
    }

    /**
     * Asks for 15 rows of the category in the shop; only pages after the first add the pn and
     * preTime cursor.
     */
    private void loadGoods(final boolean isFirstPage) {
        GoodsByCategoryRequest request = new GoodsByCategoryRequest();
        request.addParam("cat", category);
        request.addParam("shopid", shopId + "");
        request.addParam("rn", "15");
        if (!isFirstPage) {
            request.addParam("pn", pageNum + "");
            request.addParam("preTime", preTime + "");
        }

        getActivityHelper().request(request, new ApiResponse() {
            ArrayList<ProductModel> products = new ArrayList<>();
            // optString in parseBody gives an empty string when "shopname" is missing, and that
            // empty string then goes to the header on success.
            String shopName = "";

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                if (isFirstPage) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void showMessage(String msg, boolean cached) {
                super.showMessage(msg, cached);
                // The cursor is saved whether or not errNo is 0.
                ShopGoodsFragment.this.pageNum = this.pageNum;
                ShopGoodsFragment.this.preTime = this.preTime;
                if (errNo == 0) {
                    setShopTitle(shopName);
                    // !hasMore marks the last page for the adapter.
                    adapter.loadPageWithNoMore(isFirstPage, !hasMore, refreshLayout, products, cached);
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void parseBody(JSONObject bodyObj, boolean isCache) throws JSONException {
                super.parseBody(bodyObj, isCache);
                shopName = bodyObj.optString("shopname");
                JSONArray goods = bodyObj.getJSONArray("goods");
                for (int i = 0; i < goods.length(); i++) {
                    ProductModel product = new ProductModel(goods.optJSONObject(i));
                    products.add(product);
                }

            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_goods;
    }

    @Override
    protected void initViews() {
        super.initViews();
        refreshLayout = (PullRefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        adapter = new AgriculturalShopAdapter(getBaseActivity(), qid, msgId, uid, false);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setRefreshing(true);
        refreshLayout.setEmptyView(findView(R.id.tv_empty));

    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // A null refreshLayout means initViews has not run yet, so the first fetch waits for a
        // later onVisible.
        if (firstLoad && refreshLayout != null) {
            firstLoad = false;
            loadGoods(true);
        }
    }
}
