/*
 * Lists the products of one catalog entry, grouped by shop, in a pull-to-refresh list for the
 * current delivery address. initViews requires a saved address, then fetches the first page. The
 * refresh listener fetches again on pull (refresh) or at the list end (load more). Each reply's
 * pageNum and preTime are kept in fields and sent with the next load-more request, so paging
 * continues from the last reply. Each response is flattened into ProductWrapModel items linked
 * within their shop and handed to ProductItemAdapter along with whether more pages remain.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.telrivel.peacantdoctor.base.AddressHolder;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.order.request.GoodsListRequest;
import com.telrivel.peacantdoctor.store.expert.model.AddressModel;
import com.telrivel.peacantdoctor.store.expert.model.ProductWrapModel;
import com.telrivel.peacantdoctor.store.expert.model.StoreCatalogItemModel;
import com.telrivel.peacantdoctor.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListActivity extends BaseActivity {
    private TextView addressText;
    private TextView titleText;
    private PullRefreshLayout refreshLayout;
    private ProductItemAdapter adapter;

    /**
     * Read from the extras. Its name becomes the title and its id is sent as cid; when it is null,
     * loadProducts does nothing.
     */
    private StoreCatalogItemModel catalogItem;

    private int qid;
    private int uid;
    private int msgId;

    /**
     * Paging cursor taken from the last reply. It starts at 0 and is sent only with load-more
     * requests.
     */
    private int pageNumber = 0;
    private long preTime = 0;

    /**
     * refresh true asks for the first page; false continues from the stored cursor.
     */
    private void loadProducts(final boolean refresh) {
        if (catalogItem == null) {
            return;
        }
        titleText.setText(catalogItem.name);
        ApiRequest request = new GoodsListRequest();
        request.addParam("cid", catalogItem.id + "");
        request.addParam("rn", "15");
        // Reads the address id without a null check. initViews only starts loading when an address
        // exists.
        request.addParam("addrid", AddressHolder.getInstance().getAddress().id + "");
        // A refresh request carries no pn or preTime, so it is not tied to the previous cursor.
        if (!refresh) {
            request.addParam("pn", pageNumber + "");
            request.addParam("preTime", preTime + "");
        }
        pageHelper.request(request, new ApiResponse() {
            ArrayList<ProductWrapModel> items = new ArrayList<>();

            @Override
            public void showMessage(String message, boolean fromCache) {
                super.showMessage(message, fromCache);
                // The qualified name is needed because the response object has its own preTime
                // field, which the right-hand side reads.
                pageNumber = pageNum;
                ProductListActivity.this.preTime = preTime;
                // Passes !hasMore so the adapter knows whether another page can be requested.
                adapter.loadPageWithNoMore(refresh, !hasMore, refreshLayout, items, fromCache);
            }

            @Override
            public void parseBody(JSONObject respBody, boolean fromCache) throws JSONException {
                super.parseBody(respBody, fromCache);
                // Each element of "list" is one shop with a shopname, a shopid and a goods array.
                // A missing list yields zero items, and a shop without goods adds none.
                JSONArray list = respBody.optJSONArray("list");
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
                            // prev and next link products only within one shop, because previous
                            // restarts for each shop. For goods A, B and C: A.prev is null, A.next
                            // is B, B.next is C, and C.next is null. All three share one
                            // shopModel.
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
     * Only onRefresh and onLoadMore act; the scroll and refreshing callbacks are left empty.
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
            loadProducts(false);
        }

        @Override
        public void setRefreshing(boolean refreshing) {

        }

        @Override
        public void onRefresh() {
            loadProducts(true);
        }
    };

    /**
     * Shows the address contact after a delivery label.
     */
    private void showAddress(AddressModel address) {
        addressText.setText(String.format("送至：%s", address.contact));
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, catalogItem stays null and no list request is ever sent.
        if (bundle != null) {
            catalogItem = bundle.getParcelable("BUNDLE_StoreCatalogItemModel");
            qid = bundle.getInt("BUNDLE_QID");
            msgId = bundle.getInt("BUNDLE_MSGID");
            uid = bundle.getInt("BUNDLE_UID");
        }
        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(2131361896);

        titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        addressText = (TextView) findViewById(R.id.ll_edit_mode);
        titleText = (TextView) findViewById(R.id.text);
        AddressModel address = AddressHolder.getInstance().getAddress();
        // Without a delivery address the list is never set up; the screen finishes and shows an
        // address error toast.
        if (address != null) {
            showAddress(address);

            refreshLayout = (PullRefreshLayout) findViewById(R.id.product_container);
            adapter = new ProductItemAdapter(this, qid, msgId, uid);
            refreshLayout.setAdapter(adapter);
            refreshLayout.setOnVerticalRefreshListener(refreshListener);
            loadProducts(true);
        } else {
            finish();
            ToastHelper toast = ToastHelper.getInstance();
            toast.setText("配送地址错误!");
            toast.show();
        }
    }
}
