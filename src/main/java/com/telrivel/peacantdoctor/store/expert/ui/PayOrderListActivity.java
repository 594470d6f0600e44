/*
 * Shows a pending order's items grouped by shop and lets the user pay, pay by ticket, cancel or
 * share it; for a question, it can also send the order as a solution. The items either arrive
 * prepared in the intent extras or are fetched from the server by order id or pay ticket. They are
 * kept in one flat list in which neighbouring items of the same shop are chained through prev and
 * next, and prices are summed once per run of same-shop items. The item list, pay ticket, qid,
 * msgId and uid are shared by the loaders, the button handlers, sharing and the totals. A
 * RefreshPayOrderEvent on the event bus refetches the list from the server.
 */
package com.telrivel.peacantdoctor.store.expert.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.net.SendPayChatMessageRequest;
import com.telrivel.peacantdoctor.mall.order.event.RefreshPayOrderEvent;
import com.telrivel.peacantdoctor.order.request.OrderCancelRequest;
import com.telrivel.peacantdoctor.order.request.OrderPayQuestionRequest;
import com.telrivel.peacantdoctor.push.ui.PushOverlayHelper;
import com.telrivel.peacantdoctor.question.ui.SpQuestionChatActivity;
import com.telrivel.peacantdoctor.share.ShareContent;
import com.telrivel.peacantdoctor.share.ShareMenuPopupWindow;
import com.telrivel.peacantdoctor.store.expert.model.AddressModel;
import com.telrivel.peacantdoctor.store.expert.model.ProductWrapModel;
import com.telrivel.peacantdoctor.store.expert.widget.EmptyHintDialog;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick serves the pay, pay-by-ticket, cancel and solve buttons, which are told apart
 * by comparing the clicked view.
 */
public class PayOrderListActivity extends BaseActivity implements View.OnClickListener {

    private PullRefreshLayout refreshLayout;
    private PayOrderAdapter adapter;
    /**
     * Source for the buttons, cancelling and sharing; loadOrderList replaces it with a fresh list
     * that parseBody fills.
     */
    private ArrayList<ProductWrapModel> productWrapModels;
    private TextView totalPriceView;
    private TextView freightView;

    /**
     * Set by refreshTotal and passed to the pay center when paying by order.
     */
    private double totalMoney;
    private int qid;
    private int msgId;
    private int uid;
    private int orderId;
    /**
     * Starts from the extras, then is overwritten by the first shop's ticket or by the server
     * response.
     */
    private String payTicket;

    private View cancelButton;
    private View payButton;
    private View payTicketButton;

    private View confirmStateView;
    private View solveButton;

    private View paidStateView;
    private TextView stateTextView;

    // Links neighbouring items that belong to the same shop.
    private ArrayList<ProductWrapModel> linkProducts(ArrayList<ProductWrapModel> list) {
        ProductWrapModel lastProductWrapModel = null;
        for (ProductWrapModel wrapModel : list) {
            // Relies on ProductShopModel.equals; items parsed from one shop entry share one shop
            // instance, so they match. For A and B of shop 1 and then C of shop 2, B.prev is A and
            // A.next is B, while C.prev and B.next are null.
            if (lastProductWrapModel != null && wrapModel.shop.equals(lastProductWrapModel.shop)) {
                wrapModel.prev = lastProductWrapModel;
                lastProductWrapModel.next = wrapModel;
            } else {
                wrapModel.prev = null;
                if (lastProductWrapModel != null) {
                    lastProductWrapModel.next = null;
                }
            }
            lastProductWrapModel = wrapModel;
        }
        // Returns the same list so the caller can link and hand it to the adapter in one call.
        return list;
    }

    // payState: 0 none, 1 awaiting confirmation, 2 paid, 3 other state with server text
    private void updateStateViews(boolean isFromQuestion, boolean isLoadData, int payState, String stateStr) {
        // The title depends only on whether the order belongs to a question.
        titleBar.setTitle(isFromQuestion ? "确认解决方案" : "确认订单");
        // A payState other than 0 to 3 leaves every visibility as it was.
        switch (payState) {
            case 0:
                confirmStateView.setVisibility(View.GONE);
                solveButton.setVisibility(View.GONE);
                paidStateView.setVisibility(View.GONE);
                break;
            case 1:
                // For a question whose items came prepared in the extras, the confirm bar is
                // hidden and the solve button shown. A fetched question order and every plain
                // order show the confirm bar and hide the solve button.
                confirmStateView.setVisibility(
                        isFromQuestion
                                ? (isLoadData ? View.GONE : View.VISIBLE)
                                : View.VISIBLE);
                solveButton.setVisibility(
                        (isFromQuestion && isLoadData) ? View.VISIBLE : View.GONE);
                paidStateView.setVisibility(View.GONE);
                break;
            case 2:
                confirmStateView.setVisibility(View.GONE);
                solveButton.setVisibility(View.GONE);
                paidStateView.setVisibility(View.VISIBLE);
                stateTextView.setText("已支付");
                break;
            case 3:
                confirmStateView.setVisibility(View.GONE);
                solveButton.setVisibility(View.GONE);
                paidStateView.setVisibility(View.VISIBLE);
                stateTextView.setText(stateStr);
                break;
        }
    }

    /**
     * Asks for confirmation first; the cancel request is sent only from the dialog's confirm
     * listener.
     */
    private void cancelOrder() {
        final EmptyHintDialog dialog = new EmptyHintDialog(this, "您确定要取消订单吗？");
        dialog.show();
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ApiRequest request = new OrderCancelRequest();
                StringBuilder sb = new StringBuilder();
                ArrayList<Integer> ids = new ArrayList<>();
                int count = productWrapModels.size();
                for (int i = 0; i < count; i++) {
                    // These are the ids of the shop entries, not shopId, sent once each as a comma
                    // list. For ids 5, 5 and 7 the parameter is "5,7".
                    int id = productWrapModels.get(i).shop.id;
                    if (!ids.contains(id)) {
                        if (sb.length() > 0) {
                            sb.append(",");
                        }
                        sb.append(id);
                        ids.add(id);
                    }
                }
                request.addParam("id", sb.toString());
                pageHelper.request(request, new ApiResponse() {
                    @Override
                    public void onError(VolleyError error) {
                        super.onError(error);
                    }

                    @Override
                    public void showMessage(String msg, boolean showDialog) {
                        super.showMessage(msg, showDialog);
                        // errNo 0 counts as success: the screen closes and a toast is shown; on
                        // other codes it stays open.
                        if (errNo == 0) {
                            finish();
                            ToastHelper helper = ToastHelper.getInstance();
                            helper.setText("订单取消成功!");
                            helper.show();
                        }
                    }
                });
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void loadOrderList() {
        // The list is replaced before the request, so until parseBody refills it the buttons see
        // an empty list and do nothing.
        productWrapModels = new ArrayList<>();
        ApiRequest request = new OrderPayQuestionRequest();
        // An order id above zero wins; otherwise the stored pay ticket identifies the order. With
        // orderId 12 this sends orderId=12; with 0 it sends payTicket.
        request.addParam(orderId > 0 ? "orderId" : "payTicket", (orderId > 0 ? (orderId + "") : payTicket));
        request.addParam("qid", qid + "");
        request.addParam("msgid", msgId + "");
        pageHelper.request(request, new ApiResponse() {

            // Filled by parseBody from the response so that showMessage can set the state views.
            private int payState;
            private String stateInfo = "";

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // A failed load closes the screen rather than leaving an empty order.
                finish();
            }

            @Override
            public void showMessage(String msg, boolean showDialog) {
                super.showMessage(msg, showDialog);
                if (errNo == 0) {
                    adapter.loadPageWithNoMore(true, true,
                            refreshLayout, productWrapModels, false);
                    refreshTotal(false);
                    // Fetched data passes isLoadData false, so a question order shows the confirm
                    // bar, not the solve button.
                    updateStateViews(qid > 0, false, payState, stateInfo);
                } else {
                    finish();
                }
            }

            @Override
            public void parseBody(JSONObject data, boolean hasMore) throws JSONException {
                super.parseBody(data, hasMore);
                // The response's ticket replaces the field and is copied into every shop parsed
                // below.
                payTicket = data.optString("payTicket");
                stateInfo = data.optString("stateinfo");
                payState = data.optInt("paystate", 0);
                JSONArray shops = data.optJSONArray("list");
                if (shops != null) {
                    int shopCount = shops.length();
                    for (int i = 0; i < shopCount; i++) {
                        JSONObject shopObj = shops.optJSONObject(i);
                        JSONArray productsArr = shopObj.optJSONArray("lines");
                        ProductWrapModel.ProductShopModel shopModel = new ProductWrapModel.ProductShopModel();
                        shopModel.rebate = shopObj.optDouble("rebate");
                        shopModel.money = shopObj.optDouble("money");
                        shopModel.fee = shopObj.optDouble("fee");
                        shopModel.payTicket = payTicket;
                        shopModel.id = shopObj.optInt("id");
                        shopModel.deliveryType = shopObj.optInt("delivery");

                        JSONObject shop = shopObj.optJSONObject("shop");
                        shopModel.shopId = shop.optInt("id");
                        shopModel.shopName = shop.optString("name");
                        shopModel.address = shop.optString("address");
                        shopModel.contact = shop.optString("contact");
                        shopModel.phone = shop.optString("phone");

                        // Each line becomes one item; its shop's totalAmount sums the line
                        // amounts.
                        int productCount = productsArr.length();
                        for (int m = 0; m < productCount; m++) {
                            JSONObject product = productsArr.optJSONObject(m);
                            JSONObject productObj = product.optJSONObject("goods");
                            ProductWrapModel productWrapModel = new ProductWrapModel();
                            // Every item gets its own AddressModel, built from its shop entry's
                            // addrinfo.
                            productWrapModel.address = new AddressModel(shopObj.optJSONObject("addrinfo"));
                            productWrapModel.shop = shopModel;
                            productWrapModel.product.parse(productObj);
                            productWrapModel.price = product.optDouble("price");
                            productWrapModel.money = product.optDouble("monet");
                            productWrapModel.amount = product.optInt("amount");
                            shopModel.totalAmount += productWrapModel.amount;
                            productWrapModels.add(productWrapModel);
                        }
                    }
                }
                // Linking happens after all shops are parsed, so same-shop runs are chained before
                // the adapter receives the list.
                linkProducts(productWrapModels);
            }
        });
    }

    /**
     * Sends the order into the question's chat, carrying the first non-empty pay ticket and the
     * first product image found among the adapter items.
     */
    private void sendSolution() {
        ApiRequest request = new SendPayChatMessageRequest();
        request.addParam("event", "6");
        request.addParam("qid", "" + qid);

        ArrayList<ProductWrapModel> list = adapter.getItems();
        final int size = list.size();
        String payTicket = "";
        String url = "";
        for (int i = 0; i < size; i++) {
            // Stops scanning once both values are found; items without a shop or without images
            // are skipped for that value.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(payTicket)) {
                break;
            }
            ProductWrapModel model = list.get(i);
            if (model.shop != null && TextUtils.isEmpty(payTicket)) {
                payTicket = model.shop.payTicket;
            }
            if (model.product != null && TextUtils.isEmpty(url) && model.product.images.size() > 0) {
                url = model.product.images.get(0);
            }
        }
        request.addParam("eventextra2", url);
        request.addParam("eventextra1", payTicket);
        pageHelper.request(request, new ApiResponse() {
            @Override
            public void showMessage(String msg, boolean showDialog) {
                super.showMessage(msg, showDialog);
                if (errNo == 0) {
                    // On success this screen closes and the question's chat screen opens for the
                    // same qid.
                    finish();
                    Intent intent = new Intent(PayOrderListActivity.this, SpQuestionChatActivity.class);
                    intent.putExtra("BUNDLE_QID", qid);
                    startActivity(intent);
                    ToastHelper helper = ToastHelper.getInstance();
                    helper.setText("发送解决方案成功!");
                    helper.show();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Without extras, the fields keep their defaults: qid and orderId are 0, and the item list
        // stays null, so initViews fetches from the server.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            productWrapModels = bundle.getParcelableArrayList("BUNDLE_PRODUCT_WRAP_MODELS");
            qid = bundle.getInt("BUNDLE_QID");
            msgId = bundle.getInt("BUNDLE_MSGID");
            uid = bundle.getInt("BUNDLE_UID");
            orderId = bundle.getInt("BUNDLE_ORDERID");
            // Defaults to an empty ticket when the extra is absent.
            payTicket = bundle.getString("BUNDLE_PAY_TICKET", "");
        }
        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_pay_order_list);
        titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setBackButtonText("关闭");

        titleBar.showSubmitButton();
        titleBar.setSubmitButtonText("分享");
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareOrder();
            }
        });

        payButton = findViewById(R.id.pay_button);
        payButton.setOnClickListener(this);
        payTicketButton = findViewById(R.id.pay_ticket_button);
        payTicketButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this);
        // For a question, cancelling is offered only when isCurrentUser(uid) holds; for a
        // plain order it is always offered.
        if (qid > 0) {
            cancelButton.setVisibility(
                    UserManager.getInstance().isCurrentUser(uid) ? View.VISIBLE : View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }

        totalPriceView = (TextView) findViewById(R.id.total_price);
        freightView = (TextView) findViewById(R.id.freight);

        refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout);
        // The adapter gets the same qid, msgId and uid as this screen.
        adapter = new PayOrderAdapter(this, qid, msgId, uid);

        refreshLayout.setAdapter(adapter);
        refreshLayout.setAllowDragged(false);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);

        confirmStateView = findViewById(R.id.confirm_state_layout);
        solveButton = findViewById(R.id.solve_button);
        paidStateView = findViewById(R.id.paid_state_layout);
        stateTextView = (TextView) findViewById(R.id.state_text);
        solveButton.setOnClickListener(this);

        // A prepared list is shown as given. Its first shop's ticket becomes the current ticket,
        // and the state is set to 1 with isLoadData true, so a question order shows the solve
        // button.
        if (productWrapModels != null && productWrapModels.size() > 0) {
            ProductWrapModel.ProductShopModel shopModel = productWrapModels.get(0).shop;
            if (shopModel != null) {
                payTicket = shopModel.payTicket;
            }
            adapter.loadPageWithNoMore(true, true, refreshLayout, linkProducts(productWrapModels), false);
            refreshTotal(false);
            updateStateViews(qid > 0, true, 1, "");
        } else {
            loadOrderList();
        }
    }

    /**
     * All callbacks are empty; pull-to-refresh is also turned off by setAllowDragged(false).
     */
    IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void setRefreshing(boolean refreshing) {

        }

        @Override
        public void onLoadMore() {

        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }
    };

    /**
     * Adds money plus fee once for each run of adjacent items that share a shop; notify first
     * redraws the adapter rows. If shop S1 has money 10 and fee 2 on two items and S2 has money 5
     * and fee 0, the total is 17 and the freight 2.
     */
    public void refreshTotal(boolean notify) {
        if (notify) {
            adapter.notifyDataSetChanged();
        }
        double total = 0;
        double freight = 0;
        ProductWrapModel.ProductShopModel preShop = null;
        ArrayList<ProductWrapModel> models = adapter.getItems();
        for (ProductWrapModel model : models) {
            // Only the previous item's shop is compared, so a shop that shows up again after
            // another shop would be counted again.
            if (model.shop.equals(preShop)) {
                continue;
            }
            total += (model.shop.money + model.shop.fee);
            freight += model.shop.fee;
            preShop = model.shop;
        }
        totalMoney = total;
        // The double is formatted with %s, so 17.0 shows as "17.0".
        totalPriceView.setText(String.format("%s", totalMoney));
        freightView.setText(String.format("含运费%s元", freight));
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat clicks and an empty list are ignored, so every branch below can read the
        // first item.
        if (RequestThrottle.isRapidClick() || productWrapModels.size() == 0) {
            return;
        }
        if (cancelButton == view) {
            cancelOrder();
        } else if (payButton == view) {
            // Payment uses the first item's shop ticket and the total from the last refreshTotal.
            PayCenterActivity.startPayByOrder(this, 1, productWrapModels.get(0).shop.payTicket, totalMoney, qid, msgId, uid);
        } else if (payTicketButton == view) {
            // Only the first shop's ticket is used for paying by ticket.
            PayCenterActivity.startPayByTicket(this, productWrapModels.get(0).shop.payTicket);
        } else if (solveButton == view) {
            sendSolution();
        }
    }

    /**
     * The share link and image come from the first item; with no items, only the titles and
     * summary are shared.
     */
    private void shareOrder() {
        ShareContent shareContent = new ShareContent();
        shareContent.title = "您有一个订单需要查阅";
        shareContent.summary = "小助手提醒您请仔细核对所购买的商品和价格~";
        shareContent.circleTitle = "您有一个订单需要查阅";
        if (productWrapModels.size() > 0) {
            shareContent.setUrl("http://orders.example:8088/h5/goumai?ticket="
                    + productWrapModels.get(0).shop.payTicket);
            if (productWrapModels.get(0).product.images.size() > 0) {
                shareContent.imageUrl = productWrapModels.get(0).product.images.get(0);
            }
        }
        ShareMenuPopupWindow shareWindow = new ShareMenuPopupWindow(this, shareContent);
        shareWindow.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps RefreshPayOrderEvent delivery to
        // this screen's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onRefreshPayOrderEvent(RefreshPayOrderEvent event) {
        loadOrderList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The push overlay for this question is shown while the screen is paused and hidden again
        // in onResume.
        PushOverlayHelper.getInstance().showWindow(qid);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PushOverlayHelper.getInstance().hideWindow(qid);
    }
}
