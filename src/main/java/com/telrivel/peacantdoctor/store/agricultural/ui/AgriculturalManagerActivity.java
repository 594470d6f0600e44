/*
 * Lets the user select products from a paged list and move them onto or off the shelf in one
 * batch. The shelf state from the intent extras decides which product list is fetched, which label
 * the action button shows and which submit URL is used; a state other than 0 or 1 hides the submit
 * area. The list adapter holds the ProductModel items and their selected flags, which the
 * title-bar toggle, the row callback and submitGoods all read and write. After a successful submit
 * the selected products are posted on the EventBus, and this same activity also receives that
 * event and removes them from its list.
 */
package com.telrivel.peacantdoctor.store.agricultural.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.popup.PlainPopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.store.expert.holder.BooleanHolder;
import com.telrivel.peacantdoctor.store.expert.holder.ProductHolder;
import com.telrivel.peacantdoctor.store.expert.holder.ProductListHolder;
import com.telrivel.peacantdoctor.store.order.request.CustomUrlRequest;
import com.telrivel.peacantdoctor.store.agricultural.widget.OnAgriculturalListener;
import com.telrivel.peacantdoctor.store.expert.model.ProductModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unchecked", "SuspiciousMethodCalls"})
public class AgriculturalManagerActivity extends BaseActivity implements View.OnClickListener, OnAgriculturalListener {

    private BaseTitleBar managerTitleBar;

    private PullRefreshLayout refreshLayout;
    private AgriculturalManagerAdapter productAdapter;

    private LinearLayout submitLayout;
    private TextView actionText;

    // pageNumber and lastTime are copied from each list response and sent back as pn and preTime
    // only when loading more, so each follow-up request continues from the previous page.
    private int pageNumber = 0;
    private long lastTime = 0;
    // Shelf state comes from the TAG extra: 0 offers taking goods off the shelf and 1 putting them
    // on, while other values hide the submit area. It stays 0 when the bundle is null.
    private int shelfState;

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            shelfState = bundle.getInt("TAG", 0);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_agricultural_manager);

        managerTitleBar = (BaseTitleBar) findViewById(R.id.titlebar);
        managerTitleBar.applyStatusBar(this);
        managerTitleBar.setTitle("批量管理");
        managerTitleBar.setSubmitButtonText("全选");

        // Toggles selection of every loaded item. If all are already selected, it clears them and
        // restores the label; otherwise it selects all of them and relabels the button. For
        // example, with three items of which two are selected, one tap selects all three.
        managerTitleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productAdapter.getItemCount() == 0) return;
                if (isAllSelected()) {
                    managerTitleBar.setSubmitButtonText("全选");
                    for (int i = 0, l = productAdapter.getItemCount(); i < l; i++) {
                        ProductModel product = productAdapter.getItem(i);
                        product.selected = false;
                    }
                } else {
                    managerTitleBar.setSubmitButtonText("取消");
                    for (int i = 0, l = productAdapter.getItemCount(); i < l; i++) {
                        ProductModel product = productAdapter.getItem(i);
                        product.selected = true;
                    }
                }
                // The flags are changed on the models in place, so the whole list is redrawn to
                // show them.
                productAdapter.notifyDataSetChanged();
            }
        });

        submitLayout = (LinearLayout) findViewById(R.id.submit_layout);
        submitLayout.setOnClickListener(this);

        actionText = (TextView) findViewById(R.id.action_text);

        refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        // The refresh indicator shows before the first load and is cleared in that request's
        // response or error callback.
        refreshLayout.setRefreshing(true);
        // The activity is passed both as the context and as the OnAgriculturalListener that
        // receives row selection callbacks.
        productAdapter = new AgriculturalManagerAdapter(this, this);
        refreshLayout.setAdapter(productAdapter);

        switch (shelfState) {
            case 0:
                //下架
                actionText.setText("下架");
                break;
            case 1:
                //上架
                actionText.setText("上架");
                break;
            default:
                submitLayout.setVisibility(View.GONE);
                break;
        }

        // The first load is a refresh, so it sends no pn or preTime.
        loadProducts(true);
    }

    @Override
    public void onProductSelected(ProductModel product) {
        // Flips the row's selected flag and redraws only that item; the title-bar label is not
        // changed here.
        if (!product.selected) {
            product.selected = true;
        } else {
            product.selected = false;
        }
        productAdapter.updateItem(product);
    }

    /**
     * 是否全部选择
     */
    private boolean isAllSelected() {
        // An empty list counts as not all selected. Once an unselected item is seen, isAll stays
        // false for the rest of the loop, because the first branch requires isAll to be true
        // already; flags true, false, true give false.
        if (productAdapter.getItemCount() == 0) return false;
        boolean isAll = true;
        for (int i = 0, l = productAdapter.getItemCount(); i < l; i++) {
            if (isAll && productAdapter.getItem(i).selected) {
                isAll = true;
            } else {
                isAll = false;
            }
        }
        return isAll;
    }

    private void loadProducts(final boolean refresh) {
        // Asks for 15 items per page, filtered by the shelf state.
        ApiRequest request = new CustomUrlRequest("http://api.agri-shop.example:8088/shop/goods/list");
        request.addParam("rn", "15");//返回条数
        request.addParam("state", shelfState + "");
        // A refresh omits pn and preTime, so the request carries no page position.
        if (!refresh) {
            request.addParam("pn", pageNumber + "");//当前要获取的页
            request.addParam("preTime", lastTime + "");
        }

        pageHelper.request(request, new ApiResponse() {
            // Products parsed in parseBody collect here and are handed to the adapter in
            // showMessage.
            ArrayList<ProductModel> products = new ArrayList<>();

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
                // getJSONArray throws JSONException when goods is missing, while a null element
                // from optJSONObject is still passed to the ProductModel constructor.
                JSONArray array = body.getJSONArray("goods");
                for (int i = 0, l = array.length(); i < l; i++) {
                    ProductModel product = new ProductModel(array.optJSONObject(i));
                    products.add(product);
                }
            }

            @Override
            public void showMessage(String text, boolean fromCache) {
                super.showMessage(text, fromCache);
                // pageNum, preTime, errNo and hasMore are inherited from ApiResponse. The paging
                // cursor is saved even when errNo is non-zero.
                pageNumber = pageNum;
                lastTime = preTime;
                // Only a zero errNo touches the list: the select-all label is reset, and the
                // adapter gets the refresh flag plus whether no more pages remain.
                if (errNo == 0) {
                    managerTitleBar.setSubmitButtonText("全选");
                    productAdapter.loadPageWithNoMore(refresh, !hasMore, refreshLayout, products, fromCache);
                }
                refreshLayout.setRefreshing(false);
                hideLoading();
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // Only a refresh clears the indicator on error.
                if (refresh) refreshLayout.setRefreshing(false);
                hideLoading();
            }
        });
    }

    private void submitGoods() {
        showLoading();
        ApiRequest request;
        // State 1 posts to the on-shelf URL, and every other state posts to the off-shelf URL.
        if (shelfState == 1) {
            request = new CustomUrlRequest("http://api.agri-shop.example:8088/shop/goods/submit/on");
        } else {
            request = new CustomUrlRequest("http://api.agri-shop.example:8088/shop/goods/submit/off");
        }
        // selected is final so that the response callback can post the same list; the adapter
        // fills it using a matcher on each item's selected flag.
        final ArrayList<ProductModel> selected = new ArrayList<>();
        final StringBuilder goodsID = new StringBuilder();
        productAdapter.collectItems(selected, new BaseRefreshAdapter.ItemMatcher<ProductModel>() {
            @Override
            public boolean matches(int index, ProductModel item) {
                return item.selected;
            }
        });
        int selectedCount = selected.size();
        if (selectedCount > 0) {
            //待提交商品
            for (int i = 0; i < selectedCount; i++) {
                // Builds a comma-separated id string, so ids 7, 9 and 12 give "7,9,12". A comma
                // follows every entry except the last one by index.
                ProductModel product = selected.get(i);
                if (product.selected) {
                    goodsID.append(product.id);
                    if (i + 1 < selectedCount) {
                        goodsID.append(",");
                    }
                }
            }
            request.addParam("id", goodsID.toString());//商品ID

            pageHelper.request(request, new ApiResponse() {
                @Override
                public void onError(VolleyError error) {
                    super.onError(error);
                    hideLoading();
                }

                @Override
                public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                    super.parseBody(body, fromCache);

                }

                @Override
                public void showMessage(String text, boolean fromCache) {
                    super.showMessage(text, fromCache);
                    // On success the submitted products go out as a ProductListHolder, which this
                    // activity's own subscriber uses to remove them. Going on the shelf shows a
                    // review popup and posts BooleanHolder(true) and closes only when confirmed;
                    // going off the shelf posts BooleanHolder(false), shows a toast and stays
                    // open.
                    if (errNo == 0) {
                        managerTitleBar.setSubmitButtonText("全选");
                        EventBus.getDefault().post(new ProductListHolder(selected));
                        if (shelfState == 1) {
                            PlainPopup popup = new PlainPopup(AgriculturalManagerActivity.this);
                            popup.show();
                            popup.setTitle("我们需要审核您提交的商品信息，24小时内会有审核结果，请耐心等待");
                            popup.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EventBus.getDefault().post(new BooleanHolder(true));
                                    finish();
                                }
                            });
                        } else {
                            EventBus.getDefault().post(new BooleanHolder(false));
                            ToastHelper toast = ToastHelper.getInstance();
                            toast.setText("提交成功");
                            toast.show();
                        }
                    }
                    hideLoading();
                }
            });
        } else {
            // With nothing selected, no request is sent and the loading view that was just shown
            // is hidden again.
            hideLoading();
            //未选择商品
            ToastHelper toast = ToastHelper.getInstance();
            toast.setText("请选择商品");
            toast.show();
        }
    }

    // Only refresh and load-more act. A pull reloads the first page, and load-more requests the
    // next page with the saved cursor.
    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {

        }

        @Override
        public void onRefresh() {
            loadProducts(true);
        }

        @Override
        public void onLoadMore() {
            loadProducts(false);
        }

        @Override
        public void setRefreshing(boolean refreshing) {
        }
    };

    /**
     * 更新
     *
     * @param holder ProductHolder
     */
    @Subscribe
    public void onRefreshUpdateEvent(final ProductHolder holder) {
        // Copies the new price and rebate onto the list item with the same id, such as the product
        // EditProductActivity posts after a successful save.
        productAdapter.replaceMatching(new BaseRefreshAdapter.ItemMatcher<ProductModel>() {
            @Override
            public boolean matches(int index, ProductModel item) {
                return (item != null && item.id == holder.product.id);
            }

            @Override
            public void onMatched(int index, ProductModel item) {
                if (item != null) {
                    item.price = holder.product.price;
                    item.rebate = holder.product.rebate;
                }
            }
        });
    }

    /**
     * 更新
     *
     * @param holder ProductListHolder
     */
    @Subscribe
    public void onAgriculturalShopUpdate(ProductListHolder holder) {
        // When posted from submitGoods, the list is the same one collected there, so exactly the
        // submitted items are removed.
        productAdapter.removeItems(holder.products);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are ignored before anything is submitted.
        if (RequestThrottle.isRapidClick()) return;
        if (v == submitLayout) {
            //提交
            submitGoods();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy limit the time in which both @Subscribe
        // handlers receive events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
