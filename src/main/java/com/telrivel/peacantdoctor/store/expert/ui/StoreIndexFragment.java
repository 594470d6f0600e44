/*
 * Store front page: a category list and a product list for the delivery address held by
 * AddressHolder. loadCatalog requests the categories and coupons for that address and selects the
 * first category, and onCatalogSelected then calls loadProducts(true). Pull-to-refresh on the
 * product list calls loadProducts(true) and load-more calls loadProducts(false); both build linked
 * ProductWrapModel items from the shops in the response. The fields categoryId, pageNumber and
 * currentRequest carry state between these calls, and a RefreshStoreIndexEvent redoes the address
 * label and the whole catalog. When questionId is above zero, the address cannot be changed from
 * this screen.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.AddressHolder;
import com.telrivel.peacantdoctor.base.PreferenceStore;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseFragment;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.base.widget.tooltip.TipStep;
import com.telrivel.peacantdoctor.base.widget.tooltip.TipTarget;
import com.telrivel.peacantdoctor.order.event.RefreshStoreIndexEvent;
import com.telrivel.peacantdoctor.order.request.MarketMainRequest;
import com.telrivel.peacantdoctor.order.request.MarketMoreRequest;
import com.telrivel.peacantdoctor.store.expert.model.AddressModel;
import com.telrivel.peacantdoctor.store.expert.model.NameIdModel;
import com.telrivel.peacantdoctor.store.expert.model.ProductWrapModel;
import com.telrivel.peacantdoctor.store.expert.model.ReadyMoneyModel;
import com.telrivel.peacantdoctor.store.expert.widget.ProductItemCardView;
import com.telrivel.peacantdoctor.store.expert.widget.ReadyMoneyDialog;
import com.telrivel.peacantdoctor.utils.Analytics;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreIndexFragment extends BaseFragment implements StoreCatalogAdapter.IStoreCatalogAdapterListener, View.OnClickListener {

    /**
     * Created in initViews; it shows the coupon list only when a catalog response contains
     * coupons.
     */
    private ReadyMoneyDialog couponView;
    private PullRefreshLayout catalogRefreshLayout;
    private StoreCatalogAdapter catalogAdapter;

    private PullRefreshLayout productRefreshLayout;
    private ProductItemAdapter productAdapter;

    private TextView searchInput;
    private View clearSearchButton;

    private View emptyView;
    private TextView emptyTitleView;
    private TextView emptyMessageView;
    private TextView emptyActionButton;

    private TextView addressView;

    /**
     * Set only by newInstance and passed on to ProductItemAdapter and the search screen; a
     * questionId above zero also locks the address.
     */
    private int questionId;
    private int messageId;
    private int userId;

    /**
     * Holds the last parsed category list; a catalog response without a "cats" array leaves it
     * unchanged.
     */
    private final ArrayList<NameIdModel> categories = new ArrayList<>();

    /**
     * The product request most recently started; loadProducts cancels it through the activity
     * helper before starting another.
     */
    private MarketMoreRequest currentRequest;
    /**
     * Set from the response's pageNum after each product load and sent as "pn" on the next
     * load-more.
     */
    private int pageNumber = 0;
    /**
     * An empty string means no category is selected, and loadProducts then returns without a
     * request.
     */
    private String categoryId = "";

    public static StoreIndexFragment newInstance(int qid, int msgId, int uid) {
        StoreIndexFragment fragment = new StoreIndexFragment();
        fragment.questionId = qid;
        fragment.messageId = msgId;
        fragment.userId = uid;
        return fragment;
    }

    /**
     * Does nothing until a category is selected. When isRefresh is true, "pn" is left out, the
     * cached answer is shown first and the new answer is cached. Otherwise the current pageNumber
     * is sent.
     */
    private void loadProducts(final boolean isRefresh) {
        if (TextUtils.isEmpty(categoryId)) {
            return;
        }
        // Example: with category "7" on refresh, the request carries cid=7, rn=100 and addrid, but
        // no pn; on load-more it also carries pn set to the last pageNum.
        MarketMoreRequest request = new MarketMoreRequest();
        // The old request is cancelled before currentRequest is replaced, so only the newest
        // product load is tracked.
        getActivityHelper().cancelRequest(currentRequest);
        currentRequest = request;
        request.addParam("cid", "" + categoryId);
        request.addParam("rn", "100");
        request.addParam("addrid", "" + AddressHolder.getInstance().getAddress().id);
        if (!isRefresh) {
            request.addParam("pn", "" + pageNumber);
        } else {
            request.setCacheFirst(true);
            request.setCacheResponse(true);
        }

        // Product loads go through the activity's pageHelper, while the catalog load uses
        // getActivityHelper.
        getBaseActivity().pageHelper.request(request, new ApiResponse() {
            // Cached and network results are kept in separate lists because a cache-first request
            // can answer this same callback from the cache and from the network, and the fromCache
            // flag tells the two apart.
            ArrayList<ProductWrapModel> cachedItems;
            ArrayList<ProductWrapModel> networkItems;

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }

            @Override
            public void showMessage(String msg, boolean fromCache) {
                super.showMessage(msg, fromCache);

                // pageNum and hasMore come from the parsed response; !hasMore is handed to the
                // adapter below as the end-of-list flag.
                pageNumber = pageNum;

                // The flag fromCache picks the same list that parseBody filled for this response, so
                // the items handed over match the load kind.
                productAdapter.applyLoadResult(isRefresh, !hasMore, productRefreshLayout,
                        fromCache ? cachedItems : networkItems, fromCache, fromCache ? true : false);

                // The guide check runs after every product response, so the tip keeps being
                // offered until it reports success.
                showGuide();
            }

            // Once KEY_GUIDE_JINDIAN is true, no tip is shown. Otherwise showStep preloads the
            // first product card and stores its shopEntry view in guideView, and createTarget
            // points the tip text at that view, so guideView is set only once the card loader's
            // createItemView has run.
            private void showGuide() {
                PreferenceStore pref = PreferenceStore.getInstance();
                if (!pref.getBoolean("KEY_GUIDE_JINDIAN", false)) {
                    new TipStep() {
                        View guideView;

                        @Override
                        protected TipTarget createTarget() {
                            return new TipTarget(guideView, "点击“进店”在农资店里选购产品");
                        }

                        @Override
                        public void onTargetResult(boolean result) {
                            super.onTargetResult(result);
                            if (result) {
                                // The flag is saved only when the tip reports success; a failed
                                // tip is tried again on a later load.
                                PreferenceStore.getInstance().putBoolean("KEY_GUIDE_JINDIAN", true);
                            }
                        }

                        @Override
                        protected void showStep() {
                            productRefreshLayout.preloadCard(0, 5f, new PullRefreshLayout.CardLoader<ProductItemCardView>(this) {
                                @Override
                                protected View createItemView(ProductItemCardView card) {
                                    guideView = card.shopEntry;
                                    return guideView;
                                }
                            });
                        }
                    }.show(getBaseActivity());
                }
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);

                // A fresh list is made on each call, so a second answer of the same kind replaces
                // the earlier items instead of adding to them.
                if (fromCache) {
                    cachedItems = new ArrayList<>();
                } else {
                    networkItems = new ArrayList<>();
                }

                // The body lists shops, each with its own goods; every good becomes one
                // ProductWrapModel sharing that shop's ProductShopModel.
                JSONArray list = body.optJSONArray("list");
                if (list != null) {
                    for (int j = 0, c = list.length(); j < c; j++) {
                        JSONObject shop = list.optJSONObject(j);
                        String shopName = shop.optString("shopname");
                        int shopId = shop.optInt("shopid");

                        JSONArray goods = shop.optJSONArray("goods");

                        ProductWrapModel.ProductShopModel shopModel = new ProductWrapModel.ProductShopModel();
                        shopModel.shopId = shopId;
                        shopModel.shopName = shopName;

                        if (null != goods) {
                            // lastItem is set again for each shop, so each shop's goods form their
                            // own chain. Example on refresh with shop A having two goods and shop
                            // B one: A1 and A2 link to each other, and B1 has no prev. On
                            // load-more, each shop's first good points back to the adapter's
                            // current last item, whose next is then set to that good.
                            ProductWrapModel lastItem = null;
                            if (!isRefresh && productAdapter.getItems().size() != 0) {
                                lastItem = productAdapter.getItem(productAdapter.getItemCount() - 1);
                            }
                            // link the new goods to the neighbouring items of the list
                            for (int i = 0, count = goods.length(); i < count; i++) {
                                ProductWrapModel item = new ProductWrapModel();
                                item.shop = shopModel;
                                // Both directions are set together so prev and next stay
                                // consistent.
                                if (lastItem != null) {
                                    lastItem.next = item;
                                }
                                item.prev = lastItem;
                                item.product.parse(goods.optJSONObject(i));

                                (fromCache ? cachedItems : networkItems).add(item);

                                lastItem = item;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * true means no delivery address is set; false means an address exists but nothing is offered
     * near it. Only the empty view's texts change here, not the lists.
     */
    private void showEmptyState(boolean emptyAddress) {
        emptyView.setVisibility(View.VISIBLE);
        if (emptyAddress) {
            emptyTitleView.setText("商品就在您附近农资店");
            emptyMessageView.setText("只有添加了收货地址的用户才能看到商品并购买");
            emptyActionButton.setText("马上添加");
        } else {
            emptyTitleView.setText("您的附近暂无商品");
            emptyMessageView.setText("您可以尝试更换收件人的地址");
            emptyActionButton.setText("马上更换");
        }
    }

    /**
     * With no address, the empty state is shown and no request is sent. Otherwise the empty view
     * is hidden, a loading dialog appears and MarketMainRequest is sent; the dialog is hidden in
     * both onError and showMessage.
     */
    private void loadCatalog() {
        // The goods of the last category belong to the last address, so none is selected now.
        categoryId = "";
        AddressModel address = AddressHolder.getInstance().getAddress();
        if (address == null) {
            showEmptyState(true);
            return;
        }

        emptyView.setVisibility(View.GONE);

        getBaseActivity().showLoading("加载中...");

        ApiRequest request = new MarketMainRequest();
        request.addParam("addrid", "" + address.id);

        getActivityHelper().request(request, new ApiResponse() {
            ArrayList<NameIdModel> catList = new ArrayList<>();
            ArrayList<ReadyMoneyModel> coupons = new ArrayList<>();

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                getBaseActivity().hideLoading();
            }

            @Override
            public void showMessage(String msg, boolean fromCache) {
                super.showMessage(msg, fromCache);

                // The adapter gets the category list even when it is empty, before the empty state
                // is chosen below.
                catalogAdapter.loadPage(true, Integer.MAX_VALUE, catalogRefreshLayout, catList);

                if (catList.size() == 0) {
                    showEmptyState(false);
                } else {
                    // loadCatalog cleared the category, so the first one's goods are loaded for
                    // this address.
                    onCatalogSelected(catList.get(0));
                }

                getBaseActivity().hideLoading();

                // The coupon dialog opens only when the response carried at least one coupon.
                if (!coupons.isEmpty()) {
                    couponView.showList(coupons);
                }
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);

                JSONArray list = body.optJSONArray("cats");
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        NameIdModel model = new NameIdModel(list.optJSONObject(i));
                        catList.add(model);
                    }
                    // The shared list is replaced only when "cats" is present, so a body without
                    // that array keeps the old categories.
                    categories.clear();
                    categories.addAll(catList);
                }

                JSONArray couponArray = body.optJSONArray("coupons");
                if (couponArray != null) {
                    for (int i = 0; i < couponArray.length(); i++) {
                        coupons.add(new ReadyMoneyModel(couponArray.optJSONObject(i)));
                    }
                }
            }
        });
    }

    private void refreshAddress() {

        // The drop-down arrow appears only when questionId is zero or less, the same case in which
        // onClick allows the address to be changed.
        addressView.setCompoundDrawablesWithIntrinsicBounds(0, 0, questionId > 0 ? 0 : R.drawable.mk_ic_arraw_down, 0);

        AddressModel address = AddressHolder.getInstance().getAddress();
        if (address != null) {
            // The label shows the address's contact, followed by a hint that a tap changes the
            // address.
            addressView.setText(String.format("送至：%s\n点击此处可以更换地址", address.contact));
        } else {
            addressView.setText("添加收货地址");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store_index;
    }

    @Override
    protected void initViews() {
        super.initViews();

        couponView = new ReadyMoneyDialog(getBaseActivity());

        BaseTitleBar titleBar = (BaseTitleBar) findView(R.id.title_bar);
        titleBar.setTitle("");
        titleBar.setBackButtonText("关闭");
        titleBar.setBackOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().finish();
            }
        });

        addressView = (TextView) findView(R.id.address_view);
        addressView.setOnClickListener(this);

        catalogRefreshLayout = (PullRefreshLayout) findView(R.id.store_catalog_drawer);
        // The category list cannot be dragged, and its onRefresh only turns the indicator off, so
        // categories change only through loadCatalog.
        catalogRefreshLayout.setAllowDragged(false);
        catalogAdapter = new StoreCatalogAdapter(getBaseActivity(), this);
        catalogRefreshLayout.setAdapter(catalogAdapter);
        catalogRefreshLayout.setOnVerticalRefreshListener(new IVerticalRefreshListener() {
            @Override
            public void onLoadMore() {

            }

            @Override
            public void setRefreshing(boolean refreshing) {

            }

            @Override
            public void onRefresh() {
                catalogRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });

        productRefreshLayout = (PullRefreshLayout) findView(R.id.store_product_list);
        productAdapter = new ProductItemAdapter(getBaseActivity(), questionId, messageId, userId);
        productRefreshLayout.setAdapter(productAdapter);
        // Load-more fetches the next page using pageNumber; pull-to-refresh reloads the current
        // category from the start, showing cached results first.
        productRefreshLayout.setOnVerticalRefreshListener(new IVerticalRefreshListener() {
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

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });

        searchInput = (TextView) findView(R.id.search_input);
        searchInput.setOnClickListener(this);

        clearSearchButton = findView(R.id.search_clear_button);
        clearSearchButton.setOnClickListener(this);

        emptyView = findView(R.id.center_empty);
        emptyTitleView = (TextView) findView(R.id.empty_title);
        emptyMessageView = (TextView) findView(R.id.empty_message);
        emptyActionButton = (TextView) findView(R.id.empty_action_change);
        emptyActionButton.setOnClickListener(this);

        // Both calls read the current address from AddressHolder; loadCatalog starts the category
        // and product requests.
        loadCatalog();
        refreshAddress();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped before any branch runs.
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (v == clearSearchButton) {
            searchInput.setText("");
        } else if (v == addressView || v == emptyActionButton) {
            // While questionId is above zero, the address view and the empty-state button only
            // show a toast and do not open the address manager.
            if (questionId > 0) {
                ToastHelper toast = ToastHelper.getInstance();
                toast.setText("用户填写地址不能随意修改");
                toast.show();
                return;
            }
            startActivity(new Intent(getBaseActivity(), AddressManagerActivity.class));
        } else if (searchInput == v) {
            Analytics.onEvent("shop_click_sinput");
            // Search needs a delivery address; without one a toast asks for it and the search
            // screen does not open.
            if (AddressHolder.getInstance().getAddress() == null) {
                ToastHelper toast = ToastHelper.getInstance();
                toast.setText("请选择配送地址");
                toast.show();
                return;
            }
            Intent intent = new Intent(getBaseActivity(), StoreSearchActivity.class);
            intent.putExtra("BUNDLE_QID", questionId);
            intent.putExtra("BUNDLE_MSGID", messageId);
            intent.putExtra("BUNDLE_UID", userId);
            startActivity(intent);
        }
    }

    @Override
    public void onCatalogSelected(NameIdModel category) {
        // Selecting the category that is already current does nothing; a different one becomes
        // categoryId and its goods load as a refresh, replacing the old list.
        if (!category.id.equals(categoryId)) {
            categoryId = category.id;
            // categoryId is parsed as an int here, and an id of 252 also logs the
            // "shop_click_pack" event.
            if(Integer.parseInt(categoryId) == 252) {
                Analytics.onEvent("shop_click_pack");
            }
            loadProducts(true);
        }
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
     * The address label is updated first; loadCatalog then clears the category and, if the new
     * address has categories, selects the first.
     */
    @Subscribe
    public void onRefreshStoreIndexEvent(RefreshStoreIndexEvent event) {
        refreshAddress();

        loadCatalog();
    }
}
