package com.telrivel.peacantdoctor.eshop.ui;

import android.os.Bundle;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PreferenceStore;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.eshop.request.ShopListRequest;
import com.telrivel.peacantdoctor.eshop.event.ResultSingCard;
import com.telrivel.peacantdoctor.eshop.event.ShopEvent;
import com.telrivel.peacantdoctor.eshop.model.HeaderModel;
import com.telrivel.peacantdoctor.eshop.model.LuckdrawModel;
import com.telrivel.peacantdoctor.eshop.model.ShopRedModel;
import com.telrivel.peacantdoctor.eshop.widget.ShopGuideDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Shop screen: a paged list whose item 0 is a HeaderModel holding gold and the sign card, updated
 * by EventBus events.
 */
public class EShopActivity extends BaseActivity {

    private BaseTitleBar titleBar;
    PullRefreshLayout refreshLayout;
    private IVerticalRefreshListener refreshListener = new RefreshListener(this);
    ShopAdapter adapter;
    private boolean firstLoad = true;
    private boolean guideShown;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.eshop_activity_layout);

        titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setActivity(this);

        refreshLayout = (PullRefreshLayout) findViewById(R.id.homepage_refresh);
        titleBar.setGotoTop(refreshLayout);
        adapter = new ShopAdapter(this);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        titleBar.setTitle("商城");
        titleBar.showSubmitButton();
        titleBar.setSubmitButtonText("我的物品");
        titleBar.setSubmitOnClick(new MineShopClickListener(this));

        // Defaults to true, so the guide appears on first launch. Writing false right after means
        // it is shown once.
        guideShown = PreferenceStore.getInstance().getBoolean("KEY_GUIDE_MINE_SHOP_CONFIG", true);
        if (guideShown) {
            ShopGuideDialog guideView = new ShopGuideDialog(this);
            guideView.show();
            guideView.setGuideCallback(new GuideCallback(EShopActivity.this, guideView));

            PreferenceStore.getInstance().putBoolean("KEY_GUIDE_MINE_SHOP_CONFIG", false);
        }

        // Loads the first page (index 0) with 10 items, and shows the refresh spinner while it
        // loads.
        loadShopList(0, 10);
        refreshLayout.setRefreshing(true);
    }

    public void loadShopList(int curPage, int pageSize) {
        ShopListRequest request = new ShopListRequest(curPage, pageSize);
        pageHelper.request(request, new ShopListCallback(EShopActivity.this, curPage, pageSize));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy. Unregistering before super.onDestroy
        // stops events from reaching a destroyed activity.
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
            // Item 0 must be a HeaderModel; any other type throws ClassCastException here.
            HeaderModel headerModel = (HeaderModel)adapter.getItem(0);
            if (headerModel != null) {
                // resultIndex, not resultCount, becomes the header's gold value.
                headerModel.totalScore = result.resultIndex;
                // A null card leaves the current one, unlike shopEventResult, which copies the
                // card even when it is null.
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
}
