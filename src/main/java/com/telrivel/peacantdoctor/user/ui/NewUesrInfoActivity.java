package com.telrivel.peacantdoctor.user.ui;

import android.os.Bundle;

import com.nineoldandroids.view.ViewHelper;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.http.HttpParams;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IRefreshLayoutHeaderListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.ZoomRefreshLayout;
import com.telrivel.peacantdoctor.share.ShareManager;
import com.telrivel.peacantdoctor.user.request.UserListRequest;
import com.telrivel.peacantdoctor.user.widget.NewUserCardView;
import com.telrivel.peacantdoctor.user.widget.NewUserInfoTitleBar;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.ViewUtils;

public class NewUesrInfoActivity extends BaseActivity implements IRefreshLayoutHeaderListener {

    NewUserInfoTitleBar titleBar;
    ZoomRefreshLayout refreshLayout;
    UserListAdapter adapter;
    ShareManager shareManager;

    private IVerticalRefreshListener refreshListener = new VerticalRefreshListener(this);

    private int userId;

    public boolean hasMore = true;

    int page;
    long preCreateTime = 0;

    /**
     * A pull starts again from the first page, with "pn" and "precreatetime" both 0. Loading more
     * sends the current page and preCreateTime. Both send 15 rows.
     */
    private void loadUserList(final boolean isPull) {
        HttpParams params;
        if (isPull) {
            params = new UserListRequest();
            params.put("uid", "" + userId);
            params.put("rn", "15");
            params.put("pn", "0");
            params.put("precreatetime", "0");
        } else {
            params = new UserListRequest(userId);
            params.put("uid", "" + userId);
            params.put("rn", "15");
            params.put("pn", "" + page);
            params.put("precreatetime", "" + preCreateTime);
        }

        RequestExecutor.execute(params, new UserListCallback(this, false, isPull));
    }

    /**
     * Fades the title in as the header card scrolls up. The ratio is the header's upward offset
     * over the distance from its inner view to its anchor, less the title bar height. Example:
     * range 300, top -150 gives alpha 0.5.
     */
    final void syncTitleBarAlpha() {
        float alpha = 0.0f;
        NewUserCardView headerView = (NewUserCardView) refreshLayout.getItemView(0);
        if (headerView != null) {
            float range = ViewUtils.getOffsetTop(headerView.getInnerView(), headerView.anchorView) - titleBar.getHeight();
            float ratio = -(float) ViewUtils.getTop(headerView.getInnerView()) / range;
            // Clamped to 1 once the header has scrolled the full range.
            if (ratio > 1.0f) {
                ratio = 1.0f;
            }
            // a negative ratio leaves the alpha at 0
            if (!(ratio < 0.0f)) {
                alpha = ratio;
            }
            titleBar.setTitleAlpha(alpha);
            // headerView.zoomView receives 1 - alpha, the opposite of the title.
            ViewHelper.g(headerView.zoomView, 1.0f - alpha);
            ViewHelper.h(headerView.zoomView, 1.0f - alpha);
        } else {
            // With no header view available, the title is shown in full.
            titleBar.setTitleAlpha(1.0f);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_new_user_info);

        titleBar = (NewUserInfoTitleBar) findViewById(R.id.title_bar);
        titleBar.setActivity(this);

        refreshLayout = (ZoomRefreshLayout) findViewById(R.id.refresh_layout);
        // The cast to int happens before the multiply by 3. Example: a 1280 px screen gives 1189 *
        // 3 = 3567.
        refreshLayout.setMaxScroll((int) (DensityUtils.getScreenHeight() * 1784.0f / 1920.0f) * 3);
        refreshLayout.setMaxScrollRefresh(DensityUtils.dp2px(60.0f));
        refreshLayout.setHeaderListener(this);

        adapter = new UserListAdapter(this);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        titleBar.setGotoTop(refreshLayout);

        shareManager = new ShareManager();

        showLoading();

        loadUserList(true);
    }

    @Override
    public void onHeaderScroll(float translate, int scroll) {
        NewUserCardView headerView = (NewUserCardView) refreshLayout.getItemView(0);
        if (headerView != null) {
            // The header receives the translation as a fraction of maxScroll.
            headerView.updateScroll(translate / refreshLayout.getMaxScroll(), scroll);
        }
    }

    @Override
    protected void initData() {
        super.initData();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without extras, userId stays 0.
            userId = bundle.getInt("BUNDLE_UID");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
