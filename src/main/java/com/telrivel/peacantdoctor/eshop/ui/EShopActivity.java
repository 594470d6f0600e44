/*
 * The mall screen: a pull-to-refresh list whose first item is a header model, followed by products
 * loaded ten per page through ShopListRequest. ShopListCallback turns each reply into items and
 * hands them to the adapter. RefreshListener asks for page 0 on refresh and for the next page on
 * load-more. EventBus messages, subscribed between onCreate and onDestroy, update the title bar's
 * red dot and the header's score and sign card in place.
 */
package com.telrivel.peacantdoctor.eshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PreferenceStore;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.eshop.event.ResultSingCard;
import com.telrivel.peacantdoctor.eshop.event.ShopEvent;
import com.telrivel.peacantdoctor.eshop.model.HeaderModel;
import com.telrivel.peacantdoctor.eshop.model.LuckdrawModel;
import com.telrivel.peacantdoctor.eshop.model.ProductModel;
import com.telrivel.peacantdoctor.eshop.model.ShopRedModel;
import com.telrivel.peacantdoctor.eshop.request.ShopListRequest;
import com.telrivel.peacantdoctor.eshop.widget.ShopGuideDialog;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EShopActivity extends BaseActivity {

    private BaseTitleBar titleBar;
    PullRefreshLayout refreshLayout;
    private IVerticalRefreshListener refreshListener = new RefreshListener(this);
    ShopAdapter adapter;
    private boolean firstLoad = true;
    /**
     * Read from preferences in initViews; true means the guide has not been shown yet.
     */
    private boolean guideShown;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.eshop_activity_layout);

        titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setBackActivity(this);

        refreshLayout = (PullRefreshLayout) findViewById(R.id.homepage_refresh);
        titleBar.setGotoTop(refreshLayout);
        adapter = new ShopAdapter(this);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        titleBar.setTitle("商城");
        titleBar.showSubmitButton();
        titleBar.setSubmitButtonText("我的物品");
        titleBar.setSubmitOnClick(new MineShopClickListener(this));

        // The flag defaults to true, so the guide appears on first launch. It is stored as false
        // right away, so later launches skip the guide even if it was never dismissed.
        guideShown = PreferenceStore.getInstance().getBoolean("KEY_GUIDE_MINE_SHOP_CONFIG", true);
        if (guideShown) {
            ShopGuideDialog guideView = new ShopGuideDialog(this);
            guideView.show();
            guideView.setGuideCallback(new GuideCallback(EShopActivity.this, guideView));

            PreferenceStore.getInstance().putBoolean("KEY_GUIDE_MINE_SHOP_CONFIG", false);
        }

        // The first page is requested at once and the spinner is turned on. ShopListCallback turns
        // it off on a network error or a non-zero errNo.
        loadShopList(0, 10);
        refreshLayout.setRefreshing(true);
    }

    /**
     * Every load, whether a refresh or a load-more, goes through here. The callback keeps curPage
     * and pageSize so it knows whether to build the header and what to pass to the adapter.
     */
    public void loadShopList(int curPage, int pageSize) {
        ShopListRequest request = new ShopListRequest(curPage, pageSize);
        pageHelper.request(request, new ShopListCallback(EShopActivity.this, curPage, pageSize));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the @Subscribe methods only get events
        // while this activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEventMainThread(ShopRedModel event) {
        if (event != null) {
            titleBar.showRedDot(event.isChange() && event.getI() > 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Subscribe
    public void onUpdataUI(ResultSingCard result) {
        if (result != null) {
            HeaderModel headerModel = (HeaderModel)adapter.getItem(0);
            if (headerModel != null) {
                headerModel.totalScore = result.resultIndex;
                if (result.getSignCard() != null) {
                    headerModel.signCard = result.getSignCard();
                }
            }
            adapter.notifyDataSetChanged();
        }

    }

    @Subscribe
    public void shopEventResult(ShopEvent event) {
        LuckdrawModel model = event.luckdrawModel;
        if (model != null) {
            HeaderModel headerModel = (HeaderModel)adapter.getItem(0);
            if (headerModel != null) {
                headerModel.totalScore = model.gold;
                headerModel.signCard = model.signCard;
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Pull refreshes the first page; reaching the end loads the page after the products shown.
     */
    static class RefreshListener implements IVerticalRefreshListener {
        private final EShopActivity activity;

        RefreshListener(EShopActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public void setRefreshing(boolean refreshing) {
        }

        @Override
        public void onRefresh() {
            activity.loadShopList(0, 10);
        }

        @Override
        public void onLoadMore() {
            // Item 0 is the header, the rest are products.
            activity.loadShopList((activity.adapter.getItems().size() - 1) / 10, 10);
        }
    }

    /**
     * The 我的物品 button: opens the user's items.
     */
    static class MineShopClickListener implements View.OnClickListener {
        private final EShopActivity activity;

        MineShopClickListener(EShopActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Quick repeat taps reported by RequestThrottle do not open an extra screen.
            if (RequestThrottle.isRapidClick()) {
                return;
            }
            activity.startActivity(new Intent(activity, MineShopActivity.class));
        }
    }

    /**
     * The guide's button closes the guide.
     */
    static class GuideCallback implements View.OnClickListener {
        private final EShopActivity activity;
        private final ShopGuideDialog guideDialog;

        GuideCallback(EShopActivity activity, ShopGuideDialog guideDialog) {
            this.activity = activity;
            this.guideDialog = guideDialog;
        }

        @Override
        public void onClick(View v) {
            guideDialog.dismiss();
        }
    }

    /**
     * One page of the mall: the first page starts with the header, then the products of "goods".
     */
    static class ShopListCallback extends ApiResponse {
        private final EShopActivity activity;
        private final int curPage;
        private final int pageSize;
        /**
         * Filled by parseBody for this reply only; each request gets a new callback, so pages do
         * not mix.
         */
        private final ArrayList<Object> items = new ArrayList<>();

        ShopListCallback(EShopActivity activity, int curPage, int pageSize) {
            this.activity = activity;
            this.curPage = curPage;
            this.pageSize = pageSize;
        }

        @Override
        public void onError(VolleyError volleyError) {
            super.onError(volleyError);
            // A network error stops the spinner and leaves the list as it was.
            activity.refreshLayout.setRefreshing(false);
        }

        @Override
        public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
            super.parseBody(body, fromCache);
            // Only page 0 builds a header from "header", so the header is put first only when the
            // list is refreshed.
            if (curPage == 0) {
                HeaderModel header = new HeaderModel();
                header.parseJson(body.optJSONObject("header"));
                items.add(header);
            }
            JSONArray goods = body.optJSONArray("goods");
            if (goods != null) {
                for (int i = 0; i < goods.length(); i++) {
                    // Each element of "goods" becomes a ProductModel, placed after the header in
                    // the server's order; a missing array adds none.
                    items.add(new ProductModel(goods.optJSONObject(i)));
                }
            }
        }

        @Override
        public void showMessage(String msg, boolean fromCache) {
            super.showMessage(msg, fromCache);
            if (errNo == 0) {
                // The adapter gets curPage == 0 as its first-page flag, the page size, the refresh
                // layout and the collected items.
                activity.adapter.loadPage(curPage == 0, pageSize, activity.refreshLayout, items);
            } else {
                activity.refreshLayout.setRefreshing(false);
            }
        }
    }
}
