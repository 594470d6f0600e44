/*
 * Runs the order-confirmation screen for a product list passed in through the intent: it shows the
 * items per shop, sums prices and shipping, lets the user pick a coupon, and submits the order.
 * initData stores the intent extras, and initViews links neighbouring same-shop items, loads them
 * into the adapter, fills in the totals and coupon label, and decides whether the first-order tips
 * appear. EventBus events for a delivery change or a coupon choice update the shared shop models
 * or readyMoneyModel and refresh the labels. submitOrder sends the items as comma-joined lists,
 * and on success rebuilds them from the response and opens the payment list.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.AddressHolder;
import com.telrivel.peacantdoctor.base.PreferenceStore;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.order.event.DeliveryHolder;
import com.telrivel.peacantdoctor.mall.order.event.RefreshCartEvent;
import com.telrivel.peacantdoctor.order.event.ReadyMoneyHolder;
import com.telrivel.peacantdoctor.order.request.OrderConfirmRequest;
import com.telrivel.peacantdoctor.store.expert.model.AddressModel;
import com.telrivel.peacantdoctor.store.expert.model.ProductWrapModel;
import com.telrivel.peacantdoctor.store.expert.model.ReadyMoneyModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreOrderListActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Items to confirm, read from the intent; initViews rewrites their prev and next links before
     * the adapter gets them.
     */
    private ArrayList<ProductWrapModel> productWrapModels;
    private PullRefreshLayout refreshLayout;
    private TextView totalPriceView;
    private TextView shippingFeeView;
    private TextView couponTextView;
    private View couponLayout;
    private PreOrderAdapter adapter;
    private View submitButton;
    /**
     * Count of usable coupons from the intent; zero blocks the coupon screen and suppresses the
     * first-order tips.
     */
    private int cpAmount;

    /**
     * These three ids come from the intent and are passed on to the adapter and the payment
     * screen; qid and msgId are also sent with the order.
     */
    private int qid;
    private int msgId;
    private int uid;
    /**
     * Coupon chosen through ReadyMoneyHolder events; it stays null until such an event arrives.
     */
    private ReadyMoneyModel readyMoneyModel;

    private View firstOrderTipA;
    private View firstOrderTipB;
    private View firstOrderTipC;
    /**
     * Mirrors the stored KEY_ORDER_FIRST flag once initViews has read it.
     */
    private boolean isOrderFirst;

    /**
     * A coupon that has been chosen and flagged selected shows the chosen label; otherwise the
     * count is shown, e.g. 3 gives "3张可用" and 0 gives the none-available text.
     */
    private void updateCouponText(int cpAmount) {
        if (readyMoneyModel != null && readyMoneyModel.selected) {
            couponTextView.setText("已选择");
        } else {
            couponTextView.setText(cpAmount == 0 ? "暂无可用" : String.format("%s张可用", cpAmount));
        }
    }

    private void submitOrder() {

        // An open loading dialog means a submission is already running, so a second tap sends
        // nothing.
        if (isLoadingShowing()) {
            return;
        }
        showLoading("订单提交中...");

        ApiRequest request = new OrderConfirmRequest();

        request.addParam("qid", "" + qid);
        request.addParam("msgid", "" + msgId);


        if (AddressHolder.getInstance().getAddress() == null) {
            ToastHelper toastHelper = ToastHelper.getInstance();
            toastHelper.setText("配送地址错误!");
            toastHelper.show();
            return;
        }
        request.addParam("addr", "" + AddressHolder.getInstance().getAddress().id);

        // Builds four parallel lists in item order so entry i of each belongs to the same item;
        // e.g. products 11 and 12 with amounts 2 and 1 from shop 5 give gids "11,12", amounts
        // "2,1", shops "5,5".
        StringBuilder gids = new StringBuilder();
        StringBuilder amounts = new StringBuilder();
        StringBuilder shops = new StringBuilder();
        StringBuilder deliverys = new StringBuilder();

        for (int index = 0, size = productWrapModels.size(); index < size; index++) {
            ProductWrapModel current = productWrapModels.get(index);
            gids.append(current.product.id);
            amounts.append(current.amount);
            shops.append(current.shop.shopId);
            deliverys.append(current.shop.deliveryType);

            // A comma goes only between entries, so a list never starts or ends with one.
            if (index + 1 < size) {
                gids.append(",");
                amounts.append(",");
                shops.append(",");
                deliverys.append(",");
            }
        }

        request.addParam("gids", gids.toString());
        request.addParam("amounts", amounts.toString());
        request.addParam("shops", shops.toString());
        request.addParam("deliverys", deliverys.toString());

        // The coupon id is sent whenever a model has arrived, without checking its selected flag.
        if (readyMoneyModel != null) {
            request.addParam("cpids", "" + readyMoneyModel.id);
        }

        pageHelper.request(request, new ApiResponse() {

            // Filled by parseBody and read by showMessage, so it holds the server's version of the
            // items when the success branch runs.
            ArrayList<ProductWrapModel> products = new ArrayList<>();

            @Override
            public void onError(VolleyError error) {
                // Only the loading dialog is closed here, and the screen stays open so the user
                // can try again.
                super.onError(error);
                PreOrderListActivity.this.hideLoading();
            }

            @Override
            public void parseBody(JSONObject body, boolean pair) throws JSONException {
                super.parseBody(body, pair);

                AddressModel address = AddressHolder.getInstance().getAddress();

                String payTicket = body.optString("payTicket");
                JSONArray list = body.optJSONArray("list");

                if (list != null) {

                    for (int index = 0, size = list.length(); index < size; index++) {
                        JSONObject object = list.optJSONObject(index);
                        JSONArray lines = object.optJSONArray("lines");

                        ProductWrapModel.ProductShopModel shop = new ProductWrapModel.ProductShopModel();
                        shop.rebate = object.optDouble("rebate");
                        shop.money = object.optDouble("money");
                        shop.fee = object.optDouble("fee");
                        shop.payTicket = payTicket;
                        shop.id = object.optInt("id");
                        shop.deliveryType = object.optInt("delivery");
                        shop.shopId = object.optJSONObject("shop").optInt("id");
                        shop.shopName = object.optJSONObject("shop").optString("name");
                        shop.address = object.optJSONObject("shop").optString("address");
                        shop.contact = object.optJSONObject("shop").optString("contact");
                        shop.phone = object.optJSONObject("shop").optString("phone");

                        // Each line becomes one ProductWrapModel that points at the shared shop
                        // and the current delivery address.
                        for (int index2 = 0, size2 = lines.length(); index2 < size2; index2++) {
                            JSONObject line = lines.optJSONObject(index2);
                            ProductWrapModel model = new ProductWrapModel();
                            model.address = address;
                            model.shop = shop;
                            model.product.parse(line.optJSONObject("goods"));
                            model.price = line.optDouble("price");
                            model.money = line.optDouble("monet");
                            model.amount = line.optInt("amount");
                            // Adds up the units per shop, e.g. lines with amounts 2 and 3 leave
                            // totalAmount at 5.
                            shop.totalAmount += model.amount;
                            products.add(model);
                        }
                    }
                }
            }

            @Override
            public void showMessage(String msg, boolean showError) {
                super.showMessage(msg, showError);

                if (errNo == 0) {
                    PreOrderListActivity.this.finish();
                    PreOrderListActivity.this.startActivity(new Intent(PreOrderListActivity.this, StoreMainActivity.class));
                    EventBus.getDefault().post(new RefreshCartEvent());
                    Intent intent = new Intent(PreOrderListActivity.this, PayOrderListActivity.class);
                    intent.putExtra("BUNDLE_QID", qid);
                    intent.putExtra("BUNDLE_MSGID", msgId);
                    intent.putExtra("BUNDLE_UID", uid);
                    intent.putParcelableArrayListExtra("BUNDLE_PRODUCT_WRAP_MODELS", products);
                    PreOrderListActivity.this.startActivity(intent);
                }

                // Runs on success and failure alike, so the dialog never outlives the response.
                PreOrderListActivity.this.hideLoading();

            }
        });
    }

    private void hideFirstOrderTips() {
        firstOrderTipA.setVisibility(View.GONE);
        firstOrderTipB.setVisibility(View.GONE);
        firstOrderTipC.setVisibility(View.GONE);
    }

    /**
     * Sends the coupon screen the same four comma-joined lists that submitOrder builds, plus the
     * current choice; with no items nothing opens.
     */
    private void openReadyMoney() {

        if (productWrapModels != null && productWrapModels.size() > 0) {
            StringBuilder gids = new StringBuilder();
            StringBuilder amounts = new StringBuilder();
            StringBuilder shops = new StringBuilder();
            StringBuilder deliverys = new StringBuilder();

            for (int index = 0, size = productWrapModels.size(); index < size; index++) {
                ProductWrapModel current = productWrapModels.get(index);
                gids.append(current.product.id);
                amounts.append(current.amount);
                shops.append(current.shop.shopId);
                deliverys.append(current.shop.deliveryType);

                if (index + 1 < size) {
                    gids.append(",");
                    amounts.append(",");
                    shops.append(",");
                    deliverys.append(",");
                }
            }

            Intent intent = new Intent(this, ReadyMoneyActivity.class);
            intent.putExtra("BUNDLE_GIDS", gids.toString());
            intent.putExtra("BUNDLE_AMOUNTS", amounts.toString());
            intent.putExtra("BUNDLE_SHOPS", shops.toString());
            intent.putExtra("BUNDLE_DELIVERYS", deliverys.toString());
            intent.putExtra("BUNDLE_READYMODEL", readyMoneyModel);
            startActivity(intent);

            // Opening the coupon screen also dismisses the first-order tips.
            hideFirstOrderTips();
        }
    }

    /**
     * Sums the adapter's items, not productWrapModels, and counts a shop only when its model
     * differs from the one before, so it relies on same-shop items lying next to each other. E.g.
     * two items of shop X (money 30, fee 5) then one of shop Y (money 20, fee 0) give a total of
     * 55.0 and shipping of 5.0.
     */
    public void refreshTotals(boolean notifyDataSetChanged) {

        if (notifyDataSetChanged) {
            // Callers pass false when the list itself has not changed and only the sums need
            // updating.
            adapter.notifyDataSetChanged();
        }

        double totalPrice = 0;
        double shippingFeeTotal = 0;

        ProductWrapModel.ProductShopModel previous = null;

        for (ProductWrapModel model: adapter.getItems()) {

            //同一家店的商品只添加一次物流费和总商品费
            if (!model.shop.equals(previous)) {
                previous = model.shop;
                totalPrice += previous.money + previous.fee;
                shippingFeeTotal += previous.fee;
            }
        }

        // Formatting a double with %s prints Java's default text, so 55 shows as "55.0".
        totalPriceView.setText(String.format("%s", totalPrice));
        shippingFeeView.setText(String.format("含运费%s元", shippingFeeTotal));
    }

    @Override
    protected void initData() {

        // Missing extras leave the ints at zero and the list null, which sends initViews to its
        // failure branch.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            productWrapModels = bundle.getParcelableArrayList("BUNDLE_PRODUCT_WRAP_MODELS");
            cpAmount = bundle.getInt("BUNDLE_CPAMOUNT");
            qid = bundle.getInt("BUNDLE_QID");
            msgId = bundle.getInt("BUNDLE_MSGID");
            uid = bundle.getInt("BUNDLE_UID");
        }

        // The fields are set before the base call runs.
        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_store_pre_order_list);
        titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("提交订单");

        totalPriceView = (TextView) findViewById(R.id.total_price_textview);
        shippingFeeView = (TextView) findViewById(R.id.store_address_tel_textview);
        couponTextView = (TextView) findViewById(R.id.review_select_city_textview);
        couponTextView.setOnClickListener(this);
        couponLayout = findViewById(R.id.coupon_layout);
        couponLayout.setOnClickListener(this);
        submitButton = findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);

        //用户首次下单的引导
        RelativeLayout firstOrderTip = (RelativeLayout) findViewById(R.id.firstOrderTip);
        firstOrderTipA = findViewById(R.id.firstOrderTipA);
        firstOrderTipB = findViewById(R.id.firstOrderTipB);
        firstOrderTipC = findViewById(R.id.firstOrderTipC);

        firstOrderTipA.setOnClickListener(this);
        firstOrderTipB.setOnClickListener(this);
        firstOrderTipC.setOnClickListener(this);

        refreshLayout = (PullRefreshLayout) findViewById(R.id.product_list_refresh_layout);

        // The adapter gets the three ids directly, since it is built inside initViews after
        // initData has stored them.
        adapter = new PreOrderAdapter(this, qid, msgId, uid);
        refreshLayout.setAdapter(adapter);
        // The list never pages or refreshes; dragging is disabled and the attached listener does
        // nothing.
        refreshLayout.setAllowDragged(false);
        refreshLayout.setOnVerticalRefreshListener(verticalRefreshListener);

        // The links are rewritten for every item, so links carried in from the intent are
        // replaced. Only adjacent items of an equal shop are chained, and each run ends with
        // next null.
        if (productWrapModels != null && productWrapModels.size() > 0) {
            // Link neighbouring items of the same shop to each other
            ProductWrapModel previous = null;
            for (ProductWrapModel current : productWrapModels) {
                if (previous != null && current.shop.equals(previous.shop)) {
                    current.prev = previous;
                    previous.next = current;
                } else {
                    current.prev = null;
                    if (previous != null) {
                        previous.next = null;
                    }
                }
                previous = current;
            }

            // Loads every item as one page with no further pages to fetch.
            adapter.loadPageWithNoMore(true, true, refreshLayout, productWrapModels, false);
            // The adapter now holds the items, so totals can be summed without notifying it again.
            refreshTotals(false);

            updateCouponText(cpAmount);

            // The tips appear at most once: only when coupons exist and the flag is still false,
            // and the flag is saved as true right away so later visits hide them.
            isOrderFirst = PreferenceStore.getInstance().getBoolean("KEY_ORDER_FIRST", false);

            if (cpAmount > 0 && !isOrderFirst) {
                PreferenceStore.getInstance().putBoolean("KEY_ORDER_FIRST", true);
                isOrderFirst = true;
                firstOrderTipA.setVisibility(View.VISIBLE);
                firstOrderTipB.setVisibility(View.VISIBLE);
                firstOrderTipC.setVisibility(View.VISIBLE);
            } else {
                hideFirstOrderTips();
            }

        } else {
            // With no items there is nothing to confirm, so the screen closes and shows a
            // settlement-failed toast.
            this.finish();
            ToastHelper toastHelper = ToastHelper.getInstance();
            toastHelper.setText("结算失败");
            toastHelper.show();
        }
    }

    /**
     * Every callback is empty, matching the disabled dragging set in initViews.
     */
    IVerticalRefreshListener verticalRefreshListener = new IVerticalRefreshListener() {
        @Override
        public void setRefreshing(boolean isRefreshing) {

        }

        @Override
        public void onLoadMore() {

        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }
    };

    @Override
    public void onClick(View v) {

        // Throttling comes first so a fast double tap cannot submit twice or open two coupon
        // screens.
        if (RequestThrottle.isRapidClick()) {
            return;
        }

        if (submitButton == v) {
            submitOrder();
        } else if (couponTextView == v || v == couponLayout) {
            // With no usable coupons, tapping the coupon row only shows a toast.
            if (cpAmount > 0) {
                openReadyMoney();
            } else {
                ToastHelper toastHelper = ToastHelper.getInstance();
                toastHelper.setText("暂无可用");
                toastHelper.show();
            }
        } else if (v == firstOrderTipA
                || v == firstOrderTipB
                || v == firstOrderTipC) {
            // Tapping any one of the tips hides all three.
            hideFirstOrderTips();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy, so events reach only a
        // live screen.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onDeliveryChangeEvent(final DeliveryHolder holder) {
        adapter.replaceMatching(new BaseRefreshAdapter.ItemMatcher<ProductWrapModel>() {
            @Override
            public boolean matches(int position, ProductWrapModel item) {
                return item.shop.shopId == holder.delivery.shopId;
            }

            @Override
            public void onMatched(int position, ProductWrapModel matched) {
                super.onMatched(position, matched);
                // Writes into the item's shop model, so any items that share that model see the
                // new fee when refreshTotals sums it.
                matched.shop.deliveryType = holder.delivery.deliveryType;
                matched.shop.fee = holder.delivery.fee;

            }
        });
        // Passes false, so the adapter is not told here to rebind its rows.
        refreshTotals(false);
    }

    @Subscribe
    public void onReadyMoneySelectEventt(ReadyMoneyHolder readyMoneyHolder) {
        readyMoneyModel = readyMoneyHolder.readyMoney;
        updateCouponText(cpAmount);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the base teardown so no event reaches the adapter or views after the
        // screen is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
