/*
 * Mall page built on a VerticalSwipeRefreshLayout list, whose item 0 is a HeaderItem and whose
 * other items are ProductModels. loadShopList requests a page. ShopListCallback builds the header
 * only for page 0, replaces or appends the list on success, and stops the spinner on any response
 * or error. RefreshListener asks for page 0 on a pull and for the next page at the end of the
 * list. Subscribers registered in onCreate set the title button's red dot, and update the header's
 * totalScore and signCard from ResultSingCard and ShopEvent.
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
import com.telrivel.peacantdoctor.base.widget.VerticalSwipeRefreshLayout;
import com.telrivel.peacantdoctor.eshop.event.ResultSingCard;
import com.telrivel.peacantdoctor.eshop.event.ShopEvent;
import com.telrivel.peacantdoctor.eshop.model.HeaderItem;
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

/**
 * 功能：《商城》界面
 */

@SuppressWarnings({"unchecked", "rawtypes"})
public class ShopActivity extends BaseActivity {

    private BaseTitleBar titleBar;
    VerticalSwipeRefreshLayout refreshLayout;
    ShopAdapter adapter;

    private boolean showGuide;

    private boolean autoRefresh = true;

    // Built while the activity is constructed and attached in initViews.
    private VerticalSwipeRefreshLayout.onVerticalRefreshListener refreshListener = new RefreshListener(this);

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_shop);

        /*
		 * 功能:设置title布局
		 */
        titleBar = (BaseTitleBar) findViewById(R.id.title_bar);

        /*
		 * 功能:设置返回键监听
		 */
        titleBar.setBackActivity(this);

        /*
		 * 功能:初始化商城列表视图
		 */
        refreshLayout = (VerticalSwipeRefreshLayout) findViewById(R.id.shop_refreshLayout);
        titleBar.setGotoTop(refreshLayout);
        adapter = new ShopAdapter(this);
        refreshLayout.setAdapter(adapter);
        //设置刷新事件监听
        refreshLayout.setOnVerticalRefreshListener(refreshListener);

		/*
		 * 功能:设置头部标题文本
		 */
        titleBar.setTitle("商城");

		/*
		 * 功能:设置右边“确定”图标
		 */
        titleBar.showSubmitButton();
        titleBar.setSubmitButtonText("我的物品");

        titleBar.setSubmitOnClick(new SubmitClickListener(this));

        // The flag defaults to true and is stored as false as soon as the guide opens, so the
        // guide shows only once.
        this.showGuide = PreferenceStore.getInstance().getBoolean("KEY_GUIDE_MINE_SHOP_CONFIG", true);
        if (this.showGuide){
        //加载引导页
        ShopGuideDialog guideDialog = new ShopGuideDialog(this);
        guideDialog.show();
        guideDialog.setGuideCallback(new GuideCallback(this, guideDialog));
            PreferenceStore.getInstance().putBoolean("KEY_GUIDE_MINE_SHOP_CONFIG", false);
        }

        //请求网络加载数据
        loadShopList(0, 10);
        // The spinner runs until ShopListCallback answers, either in showMessage or in onError.
        refreshLayout.setRefreshing(true);

    }

    /**
     * 从服务器获取物品列表
     *
     */
    public void loadShopList(int pageNum, int pageCount) {
        ShopListRequest request = new ShopListRequest(pageNum, pageCount);
        // pageNum and pageCount travel with the callback, so it knows whether to build the header
        // and replace the list.
        pageHelper.request(request, new ShopListCallback(this, pageNum, pageCount));
    }

    /**
     * 注册 EventBus
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到红点变化事件
     *
     */
    @SuppressWarnings("deprecation")
    @Subscribe
    public void onEventMainThread(ShopRedModel redModel) {
        // The dot is set for a change with a count above 0 and cleared for no change with a count
        // of 0. Any other combination, such as a change with a count of 0, leaves the dot as it
        // is.
        if (redModel != null) {
            if (redModel.isChange() && redModel.getI() > 0) {
                //给文本右边添加一个小红点图片
                titleBar.getSubmitButton().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.myshop_dashedriver, 0);
            } else if (!redModel.isChange() && redModel.getI() == 0) {
                titleBar.getSubmitButton().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 刷新卡片的状态
     *
     */
    @Subscribe
    public void onUpdataUI(ResultSingCard event) {
        if (event != null) {
            // This relies on the first page having loaded, since that page puts the HeaderItem at
            // position 0.
            HeaderItem item = (HeaderItem) adapter.getItem(0);
            HeaderModel headerModel = item.getHeaderModel();
            if (headerModel != null) {
                // totalScore is always replaced, but signCard only when the event carries one, so a
                // null signCard keeps the previous one.
                headerModel.totalScore = event.resultIndex;

                if (event.getSignCard() != null){
                    headerModel.signCard = event.getSignCard();
                }
            }
            item.setHeaderModel(headerModel);
            // The list is redrawn so the header shows the new values.
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void shopEventResult(ShopEvent event) {
        LuckdrawModel model = event.luckdrawModel;
        // Events without a luckdrawModel are ignored here.
        if (model != null) {
            // Same header lookup as onUpdataUI, but here signCard is overwritten even when null.
            HeaderItem item = (HeaderItem) adapter.getItem(0);
            HeaderModel headerModel = item.getHeaderModel();
            if (headerModel != null) {
                headerModel.totalScore = model.gold;
                headerModel.signCard = model.signCard;
            }
            item.setHeaderModel(headerModel);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Pull refreshes the first page; reaching the end loads the page after the products shown.
     */
    static class RefreshListener implements VerticalSwipeRefreshLayout.onVerticalRefreshListener {
        private final ShopActivity activity;

        RefreshListener(ShopActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLoadFinished(boolean isFirstPage) {
        }

        @Override
        public void onLoadMore() {
            // Item 0 is the header, the rest are products.
            activity.loadShopList((activity.adapter.getItems().size() - 1) / 10, 10);
        }

        @Override
        public void onRefresh() {
            // Page 0 makes ShopListCallback clear the list and rebuild the header.
            activity.loadShopList(0, 10);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /**
     * The 我的物品 button: opens the user's items.
     */
    static class SubmitClickListener implements View.OnClickListener {
        private final ShopActivity activity;

        SubmitClickListener(ShopActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Taps that RequestThrottle reports as too quick are ignored.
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
        private final ShopActivity activity;
        private final ShopGuideDialog guideDialog;

        GuideCallback(ShopActivity activity, ShopGuideDialog guideDialog) {
            this.activity = activity;
            this.guideDialog = guideDialog;
        }

        @Override
        public void onClick(View v) {
            guideDialog.dismiss();
        }
    }

    /**
     * One page of the mall: the first page replaces the list and starts with the header, then the
     * products of "goods".
     */
    static class ShopListCallback extends ApiResponse {
        private final ShopActivity activity;
        private final int pageNum;
        private final int pageCount;
        /**
         * Collected in parseBody and added to the adapter in showMessage.
         */
        private final ArrayList<Object> items = new ArrayList<>();

        ShopListCallback(ShopActivity activity, int pageNum, int pageCount) {
            this.activity = activity;
            this.pageNum = pageNum;
            this.pageCount = pageCount;
        }

        @Override
        public void onError(VolleyError volleyError) {
            super.onError(volleyError);
            // Without this, a failed request would leave the spinner running.
            activity.refreshLayout.setRefreshing(false);
        }

        @Override
        public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
            super.parseBody(body, fromCache);
            // Only page 0 carries the header, so later pages add products only.
            if (pageNum == 0) {
                HeaderModel header = new HeaderModel();
                header.parseJson(body.optJSONObject("header"));
                items.add(new HeaderItem(header));
            }
            JSONArray goods = body.optJSONArray("goods");
            if (goods != null) {
                for (int i = 0; i < goods.length(); i++) {
                    items.add(new ProductModel(goods.optJSONObject(i)));
                }
            }
        }

        @Override
        public void showMessage(String msg, boolean fromCache) {
            super.showMessage(msg, fromCache);
            // The spinner stops before errNo is checked, so success and failure both end it.
            activity.refreshLayout.setRefreshing(false);
            if (errNo == 0) {
                if (pageNum == 0) {
                    // Cleared only for page 0: a pull replaces the list, while load more appends
                    // to it.
                    activity.adapter.clearItems();
                }
                activity.adapter.addAllItems(items);
                // true tells the layout that the first page has loaded.
                activity.refreshLayout.onLoadFinished(pageNum == 0);
            }
        }
    }
}
