/*
 * Shows a user's profile card and a paged list of their trends inside a zoomable pull-to-refresh
 * layout, and fades the title bar in as the card scrolls away. initViews builds the views and
 * starts the first load. loadData sends a TrendsRequest whose UserInfoCallback writes pageNum,
 * preCreateTime and hasMore back into this activity, so the next load-more continues from there.
 * Pull offsets drive the card's pull state and scroll events drive the title bar. The event-bus
 * subscription opened in onCreate is closed in onDestroy.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IRefreshLayoutHeaderListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.ZoomRefreshLayout;
import com.telrivel.peacantdoctor.event.EmptyEventOne;
import com.telrivel.peacantdoctor.share.ShareContent;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.api.TrendsRequest;
import com.telrivel.peacantdoctor.user.widget.NewUserCardView;
import com.telrivel.peacantdoctor.user.widget.NewUserInfoTitleBar;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.utils.ViewLocationUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewUserInfoActivity extends BaseActivity implements IRefreshLayoutHeaderListener, View.OnClickListener {

    NewUserAdapter adapter;

    NewUserInfoTitleBar userTitleBar;

    ZoomRefreshLayout refreshLayout;

    /**
     * Copied from each response by UserInfoCallback.showMessage.
     */
    public boolean hasMore;

    /**
     * Sent as precreatetime on load-more requests and refreshed from the response's preTime; a
     * refresh sends 0 instead.
     */
    long preCreateTime = 0;

    /**
     * Page index sent as pn on the next load-more, copied from the last response.
     */
    int pageNum;

    /**
     * Created once in initViews and refilled by ShareClickListener on every share tap.
     */
    ShareContent shareInfo;

    /**
     * Read from BUNDLE_UID; stays 0 when the intent carries no extras.
     */
    private int uid;

    /**
     * Routes the layout's load-more to loadData(false) and refresh to loadData(true), and
     * recomputes the title bar on every scroll.
     */
    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onLoadMore() {
            loadData(false);
        }

        @Override
        public void onRefresh() {
            loadData(true);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            updateTitleBar();
        }

        @Override
        public void setRefreshing(boolean refreshing) {

        }
    };


    // isRefresh 为 true 时从第一页重新加载，否则按当前页码继续加载
    private void loadData(boolean isRefresh) {
        ApiRequest req;
        // A refresh pins pn and precreatetime to 0 and uses the no-argument TrendsRequest, while
        // load-more passes uid to the constructor and sends the cursor from the previous response;
        // rn is 15 in both.
        if (isRefresh) {
            req = new TrendsRequest();
            req.addParam("uid", uid + "");
            req.addParam("rn", "15");
            req.addParam("pn", "0");
            req.addParam("precreatetime", "0");
        } else {
            req = new TrendsRequest(uid);
            req.addParam("uid", uid + "");
            req.addParam("rn", "15");
            req.addParam("pn", pageNum + "");
            req.addParam("precreatetime", preCreateTime + "");

        }
        // isRefresh travels with the callback to the adapter, so it knows whether to replace the
        // list or append to it.
        pageHelper.request(req, new UserInfoCallback(this, false, isRefresh));
    }

    private void updateCardScroll(float offset, int status) {
        NewUserCardView cardView = (NewUserCardView) refreshLayout.getCardAt(0);
        if (cardView != null) {
            // Turns the pull offset into a fraction of the maximum scroll, e.g. offset 750 with
            // maxScroll 3000 gives 0.25.
            cardView.setPullState(offset / refreshLayout.getMaxScroll(), status);
        }
    }

    // 根据昵称滚到屏幕上的距离，计算出标题栏滚动的比例
    private void updateTitleBar() {
        NewUserCardView cardView = (NewUserCardView) refreshLayout.getCardAt(0);
        if (cardView != null) {
            float nicknameDistance = ViewLocationUtils.getVerticalDistance(cardView.getInnerView(), cardView.nicknameView);
            nicknameDistance -= userTitleBar.getHeight();
            // Example: nickname 400px below the card top and a 100px title bar give a distance of
            // 300; with the card at y = -150, progress is 0.5 and the avatar is scaled to half
            // size.
            float progress = -ViewLocationUtils.getViewY(cardView.getInnerView()) / nicknameDistance;
            // Clamped to 0..1 so the title bar progress and the avatar scale stay in range when
            // overscrolled or pulled down.
            if (progress > 1) {
                progress = 1;
            }
            if (progress < 0) {
                progress = 0;
            }
            userTitleBar.setScrollProgress(progress);
            cardView.expandedAvatar.setScaleX(1 - progress);
            cardView.expandedAvatar.setScaleY(1 - progress);
        } else {
            // When position 0 holds no card, the title bar is shown fully scrolled.
            userTitleBar.setScrollProgress(1);
        }
    }

    @Override
    public void onPullProgress(float offset, int status) {
        updateCardScroll(offset, status);
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            uid = bundle.getInt("BUNDLE_UID");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_user_info);
        userTitleBar = (NewUserInfoTitleBar) findViewById(R.id.title_bar);
        userTitleBar.setBackActivity(this);
        refreshLayout = (ZoomRefreshLayout) findViewById(R.id.zoom_refresh_layout);

        // 最多向下滑动3个屏的高度
        int maxScroll = (int) (DensityUtils.getScreenHeight() * 1784f / 1920f) * 3;
        // On a 1920px-high screen this is 1784 × 3 = 5352px; the int cast truncates before the
        // tripling.
        refreshLayout.setMaxScroll(maxScroll);
        refreshLayout.setMaxScrollRefresh(DensityUtils.dpToPx(60)); // 刷新距离阈值, 60dp
        // Makes pull offsets reach onPullProgress and so the card's pull state.
        refreshLayout.addHeaderListener(this);

        adapter = new NewUserAdapter(this);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        userTitleBar.setGotoTop(refreshLayout);

        shareInfo = new ShareContent();

        // The loading view is hidden by UserInfoCallback, in showMessage on a response or in
        // onError.
        this.showLoading();
        loadData(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onLoginRefreshEvent(EmptyEventOne eventOne) {
        // Reloads from the first page after a login or registration posts EmptyEventOne, but only
        // when isCurrentUser holds for this uid.
        if (UserManager.getInstance().isCurrentUser(uid)) {
            loadData(true);
        }
    }

    @Override
    public void onClick(View view) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
    }
}
