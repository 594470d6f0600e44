/*
 * Shows a user's profile as a zoomable list of cards. initData reads the user id, and initViews
 * builds the title bar and ZoomRefreshLayout and starts the first load. Every load goes through
 * loadUserList to a UserListCallback, which puts the user card ahead of the trends and hands the
 * page to NewUserAdapter. The callback also copies the paging cursor (page, preCreateTime,
 * hasMore) back onto the activity for the next load-more. Scrolling and pulling drive the title
 * bar's scroll progress and the header card's pull state.
 */
package com.telrivel.peacantdoctor.user.ui;

import org.json.JSONObject;
import org.json.JSONException;
import org.json.JSONArray;
import java.util.ArrayList;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.user.model.TrendsModel;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.android.volley.VolleyError;
import android.support.v7.widget.RecyclerView;
import android.os.Bundle;

import com.nineoldandroids.view.ViewHelper;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IRefreshLayoutHeaderListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.ZoomRefreshLayout;
import com.telrivel.peacantdoctor.share.ShareContent;
import com.telrivel.peacantdoctor.user.api.TrendsRequest;
import com.telrivel.peacantdoctor.user.widget.NewUserCardView;
import com.telrivel.peacantdoctor.user.widget.NewUserInfoTitleBar;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.ViewLocationUtils;

public class NewUesrInfoActivity extends BaseActivity implements IRefreshLayoutHeaderListener {

    NewUserInfoTitleBar titleBar;
    ZoomRefreshLayout refreshLayout;
    NewUserAdapter adapter;
    ShareContent shareInfo;

    /**
     * Built at field initialization with a reference back to this activity, so refresh, load-more
     * and scroll events are routed into loadUserList and syncTitleBarAlpha.
     */
    private IVerticalRefreshListener refreshListener = new VerticalRefreshListener(this);

    private int userId;

    public boolean hasMore = true;

    /**
     * Paging cursor: UserListCallback.showMessage writes it from each response, and load-more
     * requests send it back. hasMore is written at the same time.
     */
    int page;
    long preCreateTime = 0;

    private void loadUserList(final boolean isPull) {
        ApiRequest request;
        // A pull ignores the cursor and sends pn 0 and precreatetime 0, while a load-more sends
        // the stored page and preCreateTime; both send rn 15.
        if (isPull) {
            request = new TrendsRequest();
            request.addParam("uid", "" + userId);
            request.addParam("rn", "15");
            request.addParam("pn", "0");
            request.addParam("precreatetime", "0");
        } else {
            request = new TrendsRequest(userId);
            request.addParam("uid", "" + userId);
            request.addParam("rn", "15");
            request.addParam("pn", "" + page);
            request.addParam("precreatetime", "" + preCreateTime);
        }

        // isPull travels with the callback so the adapter can tell a reload from an appended page.
        pageHelper.request(request, new UserListCallback(this, false, isPull));
    }

    /**
     * The title bar's progress follows how far the header card's inner view has scrolled up,
     * normalised by the distance from that view to the nickname minus the title bar height. The
     * expanded avatar shrinks by the same amount.
     */
    final void syncTitleBarAlpha() {
        float alpha = 0.0f;
        NewUserCardView headerView = (NewUserCardView) refreshLayout.getCardAt(0);
        if (headerView != null) {
            float range = ViewLocationUtils.getVerticalDistance(headerView.getInnerView(), headerView.nicknameView) - titleBar.getHeight();
            // Example: a distance of 300 with a 100 px title gives a range of 200. An inner view
            // at y = -50 gives ratio 0.25, so the title progress is 0.25 and the avatar scales to
            // 0.75. At y = -300 the ratio 1.5 is clamped to 1.
            float ratio = -(float) ViewLocationUtils.getViewY(headerView.getInnerView()) / range;
            if (ratio > 1.0f) {
                ratio = 1.0f;
            }
            // a negative ratio leaves the alpha at 0
            if (!(ratio < 0.0f)) {
                alpha = ratio;
            }
            titleBar.setScrollProgress(alpha);
            // headerView.expandedAvatar receives 1 - alpha, the opposite of the title.
            ViewHelper.setScaleX(headerView.expandedAvatar, 1.0f - alpha);
            ViewHelper.setScaleY(headerView.expandedAvatar, 1.0f - alpha);
        } else {
            // With no card at position 0 there is nothing to measure, so the title bar gets full
            // progress.
            titleBar.setScrollProgress(1.0f);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_new_user_info);

        titleBar = (NewUserInfoTitleBar) findViewById(R.id.title_bar);
        titleBar.setBackActivity(this);

        refreshLayout = (ZoomRefreshLayout) findViewById(R.id.refresh_layout);
        // The maximum pull is the screen height scaled by 1784/1920, truncated to int, then
        // tripled. A 1920 px screen gives 1784 * 3 = 5352 px, and a 1280 px screen gives 1189 * 3
        // = 3567 px.
        refreshLayout.setMaxScroll((int) (DensityUtils.getScreenHeight() * 1784.0f / 1920.0f) * 3);
        refreshLayout.setMaxScrollRefresh(DensityUtils.dpToPx(60.0f));
        refreshLayout.addHeaderListener(this);

        adapter = new NewUserAdapter(this);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        titleBar.setGotoTop(refreshLayout);

        shareInfo = new ShareContent();

        showLoading();

        loadUserList(true);
    }

    @Override
    public void onPullProgress(float translate, int status) {
        NewUserCardView headerView = (NewUserCardView) refreshLayout.getCardAt(0);
        if (headerView != null) {
            // The pull distance is passed as a fraction of the maximum scroll; for example, a 535
            // px pull on 5352 px gives about 0.1.
            headerView.setPullState(translate / refreshLayout.getMaxScroll(), status);
        }
    }

    @Override
    protected void initData() {
        super.initData();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt yields 0 for a missing key, and userId also stays 0 when there are no extras
            // at all; that 0 is then sent as uid.
            userId = bundle.getInt("BUNDLE_UID");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A pull reloads from the first page, a load-more asks for the next one, and scrolling fades
     * the title in.
     */
    private static class VerticalRefreshListener implements IVerticalRefreshListener {
        private final NewUesrInfoActivity activity;

        VerticalRefreshListener(NewUesrInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onRefresh() {
            activity.loadUserList(true);
        }

        @Override
        public void onLoadMore() {
            activity.loadUserList(false);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            activity.syncTitleBarAlpha();
        }

        @Override
        public void setRefreshing(boolean refreshing) {
        }
    }

    /**
     * One page of the profile: the user card (first page only) and the user's trends. The paging
     * cursor is copied back onto the activity for the next load.
     */
    private static class UserListCallback extends ApiResponse {
        private final NewUesrInfoActivity activity;
        private final boolean isPull;
        private final ArrayList<Object> items = new ArrayList<>();
        private UserModel userInfo;

        UserListCallback(NewUesrInfoActivity activity, boolean isQuiet, boolean isPull) {
            super(isQuiet);
            this.activity = activity;
            this.isPull = isPull;
        }

        @Override
        public void onError(VolleyError error) {
            // Clears the loading view and the refresh spinner before the base class handles the
            // error, so a failed load leaves neither showing.
            activity.hideLoading();
            activity.refreshLayout.setRefreshing(false);
            super.onError(error);
        }

        @Override
        public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
            super.parseBody(body, fromCache);
            userInfo = new UserModel(body.optJSONObject("userinfo"));
            // The user card is added only for a positive user id, and always before the trends, so
            // when present it comes first in the page handed to the adapter.
            if (userInfo.userId > 0) {
                items.add(userInfo);
            }
            JSONArray trends = body.optJSONArray("trends");
            if (trends != null) {
                for (int i = 0; i < trends.length(); i++) {
                    items.add(new TrendsModel(trends.getJSONObject(i)));
                }
            }
        }

        @Override
        public void showMessage(String message, boolean fromCache) {
            // The cursor fields come from the base response and are copied before errNo is
            // checked, so they update whatever errNo holds. Only errNo 0 passes the items to the
            // adapter and sets the title from the user's name. userInfo stays null if parseBody
            // did not run.
            activity.preCreateTime = preTime;
            activity.page = pageNum;
            activity.hasMore = hasMore;
            if (errNo == 0) {
                activity.adapter.loadPageWithNoMore(isPull, !hasMore, activity.refreshLayout, items, fromCache);
                if (userInfo != null) {
                    activity.titleBar.setTitle(userInfo.name);
                }
            }
            activity.hideLoading();
        }
    }
}
