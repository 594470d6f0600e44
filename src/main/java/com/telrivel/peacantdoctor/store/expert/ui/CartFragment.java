/*
 * Shows the shopping cart for the current delivery address: it loads shop-grouped items from the
 * server, lets the user select, edit, delete or change the quantity of items, keeps a running
 * total of the selected items, and sends the selection for order splitting before opening the
 * pre-order list. The items of one shop are chained as a doubly linked list through prev and next,
 * and they share one shop model whose selected flag the click handlers keep in step with its
 * items. Quantity and delete requests show a loading dialog, which also blocks a second request
 * while it is showing. The local model changes only after the server answers with errNo 0. Every
 * local change ends in refreshSummary, which recomputes the select-all icon, the total and the
 * bottom bar's visibility from the adapter's items.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.AddressHolder;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseFragment;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.mall.order.event.RefreshCartEvent;
import com.telrivel.peacantdoctor.order.request.CartDeleteRequest;
import com.telrivel.peacantdoctor.order.request.CartListRequest;
import com.telrivel.peacantdoctor.order.request.CartModifyRequest;
import com.telrivel.peacantdoctor.order.request.OrderSplitRequest;
import com.telrivel.peacantdoctor.store.expert.model.AddressModel;
import com.telrivel.peacantdoctor.store.expert.model.ProductWrapModel;
import com.telrivel.peacantdoctor.store.expert.widget.CartItemCardView;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.utils.TimeUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartFragment extends BaseFragment implements CartItemCardView.ICartItemCardListener, View.OnClickListener {
    // 下拉刷新相关
    private PullRefreshLayout refreshLayout;
    private View emptyView;
    private CartItemAdapter adapter;
    // 底部按钮
    private ImageView selectAllIcon;
    private View checkoutButton;
    private TextView totalPrice;
    /**
     * These are set only by newInstance, passed to the adapter, and forwarded unchanged to
     * PreOrderListActivity on checkout.
     */
    private int qid, msgId, uid;
    // 整个底部包括全选和结算
    private View bottomBar;

    /**
     * This is read only in initViews, so setContinueShopping must be called before the views are
     * built to have any effect.
     */
    private boolean showContinueShopping = false; // 是否显示继续购物按钮

    /**
     * The ids are written straight into fields rather than into an arguments Bundle, so they live
     * only on this instance.
     */
    public static CartFragment newInstance(int qid, int msgId, int uid) {
        CartFragment fragment = new CartFragment();
        fragment.qid = qid;
        fragment.msgId = msgId;
        fragment.uid = uid;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cart;
    }

    // 顶部两个按钮
    // 下面左侧全选、总价、结算按钮
    @Override
    protected void initViews() {
        super.initViews();
        // 购物车的标题
        titleBar = (BaseTitleBar) findView(R.id.titleBar);
        titleBar.setTitle("购物车");

        if (showContinueShopping) {
            titleBar.showBackButton();
            titleBar.showSubmitButton();
            titleBar.setSubmitButtonText("继续购物");
            titleBar.setSubmitOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getBaseActivity(), StoreMainActivity.class);
                    getBaseActivity().startActivity(intent);
                    getBaseActivity().finish();
                }
            });
        } else {
            titleBar.hideBackButton();
            titleBar.hideSubmitButton();
        }

        // 下拉刷新
        refreshLayout = (PullRefreshLayout) findView(R.id.adutilizationcompletelistview_swiperefreshlayout);
        refreshLayout.setOnVerticalRefreshListener(refreshListener); // 设置刷新listener
        emptyView = findView(R.id.empty_layout); // 空页面
        // The adapter is created before loadCart runs, because both the response handlers and
        // refreshSummary read from it.
        adapter = new CartItemAdapter(getBaseActivity(), this, qid, msgId, uid);
        refreshLayout.setAdapter(adapter);
        // The spinner starts on; the error path and the no-address path in loadCart turn it off
        // explicitly.
        refreshLayout.setRefreshing(true);
        refreshLayout.setEmptyView(emptyView);
        selectAllIcon = (ImageView) findView(R.id.fragment_choose_select_all);
        selectAllIcon.setOnClickListener(this);
        checkoutButton = findView(R.id.fragment_cart_check_out);
        checkoutButton.setOnClickListener(this);
        totalPrice = (TextView) findView(R.id.fragment_cart_amount);
        bottomBar = findView((R.id.bottom_bar));

        // This runs last because loadCart needs titleBar, refreshLayout and adapter to be
        // assigned.
        loadCart();
    }

    // 这个地方只去后台拿数据，然后解析出来放列表
    public void loadCart() {
        // 万一还没加载刷新出titlebar
        if (titleBar != null) {
            // Without a saved address no request is sent and only the spinner is stopped, so the
            // list keeps whatever it showed before.
            if (AddressHolder.getInstance().getAddress() != null) {
                ApiRequest request = new CartListRequest();
                request.addParam("addrid", "" + AddressHolder.getInstance().getAddress().id);
                getActivityHelper().request(request, new ApiResponse() {
                    // The list belongs to this one request; parseBody fills it and showMessage
                    // hands it to the adapter.
                    private ArrayList<ProductWrapModel> products = new ArrayList<ProductWrapModel>();

                    @Override
                    public void parseBody(JSONObject data, boolean localCache) throws JSONException {
                        super.parseBody(data, localCache);
                        JSONArray list = data.optJSONArray("list");
                        if (list != null) {
                            // Each shop in "list" gets one ProductShopModel, shared by all of its
                            // goods, and a shop without a goods array adds nothing. For example,
                            // shops with 2 goods and 1 good give the flat list [A1, A2, B1], where
                            // A1.next is A2, A2.prev is A1, and B1 has no neighbours.
                            for (int i = 0, count1 = list.length(); i < count1; i++) {
                                JSONObject shop = list.optJSONObject(i);
                                JSONArray goods = shop.optJSONArray("goods");
                                ProductWrapModel.ProductShopModel psm = new ProductWrapModel.ProductShopModel();
                                psm.shopId = shop.optInt("shopid");
                                psm.shopName = shop.optString("shopname");
                                if (goods != null) {
                                    ProductWrapModel previous = null;
                                    // 整一个双向链表，每个product wrap指向自己老板
                                    for (int j = 0, count2 = goods.length(); j < count2; j++) {
                                        ProductWrapModel current = new ProductWrapModel();
                                        current.shop = psm;
                                        if (previous != null) {
                                            previous.next = current;
                                        }
                                        current.prev = previous;
                                        current.product.parse(goods.optJSONObject(j));
                                        // The quantity is read from the same goods object,
                                        // separately from product.parse.
                                        current.amount = goods.optJSONObject(j).optInt("amount");
                                        products.add(current);
                                        previous = current;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        super.onError(volleyError);
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void showMessage(String message, boolean localCache) {
                        super.showMessage(message, localCache);
                        // Only errNo 0 replaces the adapter contents. refreshSummary(false) skips
                        // notifyDataSetChanged and recomputes just the icon, the total and the
                        // bottom bar.
                        if (errNo == 0) {
                            adapter.loadPageWithNoMore(true, true, refreshLayout, products, localCache);
                            refreshSummary(false);
                        }
                    }
                });
            } else {
                refreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onEditClick(ProductWrapModel pwm) {
        // The editing flag lives on the shop, so every item of that shop switches mode together,
        // and the whole list is redrawn.
        pwm.shop.editing = !pwm.shop.editing;
        refreshSummary(true);
    }

    @Override
    public void onDeleteClick(final ProductWrapModel pwm) {
        // The local unlink runs only after the server confirms the delete. While a loading dialog
        // is showing, the tap is dropped without any request.
        removeItemFromServer(pwm, new Runnable() {
            @Override
            public void run() {
                // 从双向链表中去除它和更新底下selected
                ProductWrapModel f = pwm.next;
                // The shop flag is recomputed over the remaining items only: the first loop scans
                // forward from pwm.next, the second scans backward from pwm.prev, and pwm itself
                // is skipped. For A (selected), B (unselected, deleted) and C (selected), the flag
                // becomes true. If pwm is the shop's only item, both loops are empty and the flag
                // becomes true.
                boolean allSelected = true;
                while (f != null) {
                    allSelected = allSelected && f.selected;
                    f = f.next;
                }
                f = pwm;
                while (f.prev != null) {
                    allSelected = allSelected && f.prev.selected;
                    f = f.prev;
                }
                pwm.shop.selected = allSelected;
                // 下面的删除自己
                ProductWrapModel next = pwm.next;
                ProductWrapModel prev = pwm.prev;
                if (next != null) {
                    next.prev = prev;
                } else if (prev != null) {
                    prev.next = null;
                }
                prev = pwm.prev;
                next = pwm.next;
                if (prev != null) {
                    prev.next = next;
                } else if (next != null) {
                    next.prev = null;
                }
                // 从adapter里drop删除
                adapter.removeItem(pwm);
                refreshSummary(false);
            }
        });
    }

    @Override
    public void onSelectClick(ProductWrapModel pwm) {
        // The toggled item is counted by the forward walk, which starts at pwm itself, and the
        // backward walk starts at pwm.prev; together they cover the shop's whole chain once.
        pwm.selected = !pwm.selected;
        boolean allSelected = true;
        ProductWrapModel f = pwm;
        while (f != null) {
            allSelected = allSelected && f.selected;
            f = f.next;
        }
        f = pwm.prev;
        while (f != null) {
            allSelected = allSelected && f.selected;
            f = f.prev;
        }
        pwm.shop.selected = allSelected;
        refreshSummary(true);
    }

    @Override
    public void onFavoriteClick(ProductWrapModel pwm) {
        // The shop flag is flipped and copied to pwm and to every item after it via next; items
        // before pwm in the chain are not touched. Tapping A1 in A1-A2 sets both A1 and A2.
        pwm.shop.selected = !pwm.shop.selected;
        ProductWrapModel f = pwm;
        while (f != null) {
            f.selected = pwm.shop.selected;
            f = f.next;
        }
        refreshSummary(true);
    }

    @Override
    public void onQuantityChanged(ProductWrapModel pwm) {
        updateItemAmount(pwm, new Runnable() {
            @Override
            public void run() {
                refreshSummary(false);
            }
        });
    }

    /**
     * pwm.amount must already hold the new quantity, because this method only reports it to the
     * server. If a loading dialog is showing, it returns without sending and the callback does not
     * run.
     */
    private void updateItemAmount(ProductWrapModel pwm, final Runnable callback) {
        if (getBaseActivity().isLoadingShowing()) {
            return;
        }
        getBaseActivity().showLoading();
        ApiRequest request = new CartModifyRequest();
        AddressModel address = AddressHolder.getInstance().getAddress();
        // addrid is sent only when an address is set; ids and nums are always sent, one value
        // each.
        if (address != null)
            request.addParam("addrid", "" + address.id);
        request.addParam("ids", "" + pwm.product.id);
        request.addParam("nums", "" + pwm.amount);
        // This goes through the application-wide request helper rather than getActivityHelper,
        // unlike loadCart and checkout.
        PDApplication.getInstance().getRequestHelper().request(request, new ApiResponse() {
            @Override
            public void showMessage(String message, boolean localCache) {
                super.showMessage(message, localCache);
                if (errNo == 0) {
                    callback.run();
                }
                // hideLoading runs after every server message as well as on a network error, which
                // releases the isLoadingShowing gate for the next request.
                getBaseActivity().hideLoading();
            }

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
                getBaseActivity().hideLoading();
            }
        });
    }

    /**
     * This uses the same loading gate and the same success-only callback as updateItemAmount,
     * sending only the product id.
     */
    private void removeItemFromServer(ProductWrapModel pwm, final Runnable callback) {
        if (getBaseActivity().isLoadingShowing()) {
            return;
        }
        getBaseActivity().showLoading();
        ApiRequest request = new CartDeleteRequest();
        AddressModel address = AddressHolder.getInstance().getAddress();
        if (address != null)
            request.addParam("addrid", "" + address.id);
        request.addParam("ids", "" + pwm.product.id);
        PDApplication.getInstance().getRequestHelper().request(request, new ApiResponse() {
            @Override
            public void showMessage(String message, boolean localCache) {
                super.showMessage(message, localCache);
                if (errNo == 0) {
                    callback.run();
                }
                getBaseActivity().hideLoading();
            }

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
                getBaseActivity().hideLoading();
            }
        });
    }

    // 更新刷新ui，selected等
    private void refreshSummary(boolean refreshList) {
        // The handlers that only change flags on models already in the adapter pass true. Callers
        // that have just changed the adapter's list, or that only changed a quantity, pass false.
        if (refreshList) {
            adapter.notifyDataSetChanged();
        }
        updateSelectAllIcon();
        // Only selected items count, each as amount times price. For example, 2 × 12.5 plus 1 × 3
        // gives 28, which TimeUtils.formatPrice then formats.
        double total = 0;
        for (int i = 0, count = adapter.getItemCount(); i < count; i++) {
            ProductWrapModel pwm = adapter.getItem(i);
            if (pwm.selected) {
                total += pwm.amount * pwm.product.price;
            }
        }
        totalPrice.setText(TimeUtils.formatPrice(total));
        // With an empty cart, the select-all and checkout bar is hidden.
        bottomBar.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * An empty cart counts as not all selected, so the icon shows the unselected state. A
     * select-all tap on an empty cart loops over nothing.
     */
    private boolean isAllSelected() {
        if (adapter.getItemCount() == 0) {
            return false;
        } else {
            boolean allSelected = true;
            for (int i = 0, count = adapter.getItemCount(); i < count; i++) {
                allSelected = allSelected && adapter.getItem(i).selected;
            }
            return allSelected;
        }
    }

    private void updateSelectAllIcon() {
        if (isAllSelected()) {
            selectAllIcon.setImageResource(R.drawable.widget_choose_check_item_stroke_selected);
        } else {
            selectAllIcon.setImageResource(R.drawable.widget_choose_check_item_stroke_selector);
        }
    }

    /**
     * Nothing happens while a loading dialog is showing or when the cart is empty. Having no item
     * selected is not checked, so gids and amounts can be sent as empty strings.
     */
    private void checkout() {
        if (getBaseActivity().isLoadingShowing()) {
            return;
        }
        if (adapter.getItemCount() > 0) {
            getBaseActivity().showLoading("结算中...");
            ApiRequest request = new OrderSplitRequest();
            StringBuilder gids = new StringBuilder();
            StringBuilder amounts = new StringBuilder();
            ArrayList<ProductWrapModel> list = new ArrayList<ProductWrapModel>();
            // Only selected items are collected, in adapter order.
            adapter.collectItems(list, new BaseRefreshAdapter.ItemMatcher<ProductWrapModel>() {
                @Override
                public boolean matches(int position, ProductWrapModel data) {
                    return data.selected;
                }
            });
            // The two strings are built in matching order, so ids 7 and 9 with amounts 2 and 1
            // give gids "7,9" and amounts "2,1". Every collected item is already selected, so a
            // separator follows each entry except the last one in list.
            for (int i = 0, count = list.size(); i < count; i++) {
                ProductWrapModel pwm = list.get(i);
                if (pwm.selected) {
                    gids.append(pwm.product.id);
                    amounts.append(pwm.amount);
                    if (i + 1 < count) {
                        gids.append(",");
                        amounts.append(",");
                    }
                }
            }
            request.addParam("gids", gids.toString());
            request.addParam("amounts", amounts.toString());
            getActivityHelper().request(request, new ApiResponse() {
                // Both fields belong to this request; parseBody fills them and showMessage reads
                // them.
                ArrayList<ProductWrapModel> products = new ArrayList<ProductWrapModel>();
                int cpAmount;

                @Override
                public void parseBody(JSONObject data, boolean localCache) throws JSONException {
                    super.parseBody(data, localCache);
                    JSONArray orders = data.optJSONArray("list");
                    // cpamount is not used here; it is passed on to the next screen as
                    // BUNDLE_CPAMOUNT.
                    cpAmount = data.optInt("cpamount");
                    if (orders != null) {
                        // Each order becomes a shop model that carries rebate, money, fee,
                        // delivery type and shop contact details, and its lines become wrap
                        // models. These wrap models are not linked through prev and next.
                        // totalAmount sums the line quantities, so lines of 2 and 3 give 5.
                        for (int i = 0, count1 = orders.length(); i < count1; i++) {
                            JSONObject order = orders.optJSONObject(i);
                            JSONArray goods = order.optJSONArray("lines");
                            ProductWrapModel.ProductShopModel psm = new ProductWrapModel.ProductShopModel();
                            psm.rebate = order.optDouble("rebate");
                            psm.money = order.optDouble("money");
                            psm.fee = order.optDouble("fee");
                            psm.deliveryType = order.optInt("delivery");
                            psm.shopId = order.optJSONObject("shop").optInt("id");
                            psm.shopName = order.optJSONObject("shop").optString("name");
                            psm.address = order.optJSONObject("shop").optString("address");
                            psm.contact = order.optJSONObject("shop").optString("contact");
                            psm.phone = order.optJSONObject("shop").optString("phone");
                            for (int j = 0, count2 = goods.length(); j < count2; j++) {
                                JSONObject good = goods.optJSONObject(j);
                                ProductWrapModel pwm = new ProductWrapModel();
                                pwm.shop = psm;
                                pwm.product.parse(good.optJSONObject("goods"));
                                pwm.price = good.optDouble("price");
                                pwm.money = good.optDouble("monet");
                                pwm.amount = good.optInt("amount");
                                psm.totalAmount += pwm.amount;
                                products.add(pwm);
                            }
                        }
                    }
                }

                @Override
                public void onError(VolleyError volleyError) {
                    super.onError(volleyError);
                    getBaseActivity().hideLoading();
                }

                @Override
                public void showMessage(String message, boolean localCache) {
                    super.showMessage(message, localCache);
                    if (errNo == 0) {
                        // On success, the pre-order list opens with the parsed products and the
                        // three ids from newInstance. The cart itself is neither cleared nor
                        // reloaded here.
                        Intent intent = new Intent(getBaseActivity(), PreOrderListActivity.class);
                        intent.putParcelableArrayListExtra("BUNDLE_PRODUCT_WRAP_MODELS", products);
                        intent.putExtra("BUNDLE_CPAMOUNT", cpAmount);
                        intent.putExtra("BUNDLE_QID", CartFragment.this.qid);
                        intent.putExtra("BUNDLE_MSGID", CartFragment.this.msgId);
                        intent.putExtra("BUNDLE_UID", CartFragment.this.uid);
                        getBaseActivity().startActivity(intent);
                    }
                    getBaseActivity().hideLoading();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that RequestThrottle reports as rapid are ignored for both buttons.
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (selectAllIcon == v) {
            // The state flips as a whole: when every item is selected, all items and their shop
            // flags are cleared; otherwise, all of them are set.
            if (isAllSelected()) {
                for (int i = 0, count = adapter.getItemCount(); i < count; i++) {
                    adapter.getItem(i).shop.selected = false;
                    adapter.getItem(i).selected = false;
                }
                // 取消全选
            } else {
                for (int i = 0, count = adapter.getItemCount(); i < count; i++) {
                    adapter.getItem(i).shop.selected = true;
                    adapter.getItem(i).selected = true;
                }
                // 全选
            }
            refreshSummary(true);
        } else if (checkoutButton == v) {
            checkout();
        }
    }

    /**
     * Only onRefresh does any work, and its reload replaces the whole list, so the other callbacks
     * are left empty.
     */
    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onLoadMore() {

        }

        @Override
        public void setRefreshing(boolean refreshing) {

        }

        @Override
        public void onRefresh() {
            loadCart(); // 一次加载完
        }
    };

    /**
     * This must be called before initViews, which is the only place that reads the flag.
     */
    public void setContinueShopping() {
        showContinueShopping = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription lasts from onCreate to onDestroy, which can include times when the view
        // is not built; loadCart's titleBar check covers that gap.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void refreshCartEvent(RefreshCartEvent event) {
        loadCart();
    }
}
