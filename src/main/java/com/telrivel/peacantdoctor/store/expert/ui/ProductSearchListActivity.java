/*
 * Shows market search results for a keyword from the launch extras as a pull-to-refresh product
 * list grouped by shop. It follows the catalog product list: the same paging cursor fields, the
 * same parsing into linked ProductWrapModel items and the same ProductItemAdapter. It differs by
 * sending a MarketSearchRequest with the keyword and reading the goodslist array. An empty view
 * that closes the screen when tapped is attached to the list, and the screen closes with a toast
 * when no delivery address is set.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telrivel.peacantdoctor.base.AddressHolder;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.order.request.MarketSearchRequest;
import com.telrivel.peacantdoctor.store.expert.model.ProductWrapModel;
import com.telrivel.peacantdoctor.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSearchListActivity extends BaseActivity {
    private PullRefreshLayout refreshLayout;
    private ProductItemAdapter adapter;

    /**
     * Read from BUNDLE_SEARCH_TEXT and sent as the "s" parameter on every request, including
     * load-more.
     */
    private String keyword;
    private int qid;
    private int uid;
    private int msgId;
    private View emptyView;

    /**
     * Cursor from the last reply. It stays 0 until a reply arrives and is sent only when loading
     * more.
     */
    private int pageNumber = 0;
    private long preTime = 0;

    private void loadSearchResults(final boolean refresh) {
        ApiRequest request = new MarketSearchRequest();
        request.addParam("rn", "15");
        request.addParam("s", keyword);
        request.addParam("stype", "0");
        // Reads the address id without a null check. initViews starts loading only after
        // confirming an address exists.
        request.addParam("addrid", AddressHolder.getInstance().getAddress().id + "");
        // A refresh omits pn and preTime, so the first page is requested without a cursor.
        if (!refresh) {
            request.addParam("pn", pageNumber + "");
            request.addParam("preTime", preTime + "");
        }
        pageHelper.request(request, new ApiResponse() {
            ArrayList<ProductWrapModel> items = new ArrayList<>();

            @Override
            public void showMessage(String message, boolean fromCache) {
                super.showMessage(message, fromCache);
                pageNumber = pageNum;
                // The qualifier separates this field from the response's own preTime field on the
                // right.
                ProductSearchListActivity.this.preTime = preTime;
                adapter.loadPageWithNoMore(refresh, !hasMore, refreshLayout, items, fromCache);
            }

            @Override
            public void parseBody(JSONObject respBody, boolean fromCache) throws JSONException {
                super.parseBody(respBody, fromCache);
                // Results arrive under "goodslist", each element being a shop with its goods
                // array.
                JSONArray list = respBody.optJSONArray("goodslist");
                if (list != null) {
                    for (int i = 0, length = list.length(); i < length; i++) {
                        JSONObject shop = list.optJSONObject(i);
                        String shopName = shop.optString("shopname");
                        int shopId = shop.optInt("shopid");
                        JSONArray products = shop.optJSONArray("goods");
                        ProductWrapModel.ProductShopModel shopModel = new ProductWrapModel.ProductShopModel();
                        shopModel.shopId = shopId;
                        shopModel.shopName = shopName;
                        if (products != null) {
                            // Reset for each shop, so a shop with a single product gives an item
                            // whose prev and next are both null.
                            ProductWrapModel previous = null;
                            for (int j = 0, productSize = products.length(); j < productSize; j++) {
                                ProductWrapModel current = new ProductWrapModel();
                                current.shop = shopModel;
                                if (previous != null) {
                                    previous.next = current;
                                }
                                current.prev = previous;
                                previous = current;
                                current.product.parse(products.optJSONObject(j));
                                items.add(current);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Pull-to-refresh reloads from the start and reaching the end loads the next page; the other
     * callbacks do nothing.
     */
    IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onLoadMore() {
            loadSearchResults(false);
        }

        @Override
        public void setRefreshing(boolean refreshing) {

        }

        @Override
        public void onRefresh() {
            loadSearchResults(true);
        }
    };

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            qid = bundle.getInt("BUNDLE_QID");
            msgId = bundle.getInt("BUNDLE_MSGID");
            uid = bundle.getInt("BUNDLE_UID");
            keyword = bundle.getString("BUNDLE_SEARCH_TEXT");
        }
        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(2131361897);

        titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("商品");

        // Tapping the empty view closes the search screen.
        emptyView = findViewById(R.id.bt_msg_picker_sure);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (AddressHolder.getInstance().getAddress() != null) {
            refreshLayout = (PullRefreshLayout) findViewById(R.id.product_container);
            adapter = new ProductItemAdapter(this, qid, msgId, uid);
            refreshLayout.setAdapter(adapter);
            refreshLayout.setOnVerticalRefreshListener(refreshListener);
            // The refresh indicator is turned on before the first request so it shows while that
            // page loads.
            refreshLayout.setRefreshing(true);
            // The list shows this view when it has no items.
            refreshLayout.setEmptyView(emptyView);

            loadSearchResults(true);
        } else {
            // With no address the screen closes at once and shows an address error toast.
            finish();
            ToastHelper toast = ToastHelper.getInstance();
            toast.setText("配送地址错误!");
            toast.show();
        }
    }
}
