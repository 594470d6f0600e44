package com.telrivel.peacantdoctor.quan.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.community.request.UserTopicRequest;
import com.telrivel.peacantdoctor.quan.model.QuanModel;
import com.telrivel.peacantdoctor.user.UserManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The circle posts of one user (extra BUNDLE_UID), 15 to a page, newest first.
 */
public class QuanUserListActivity extends BaseActivity {

    private static final int PAGE_SIZE = 15;

    private QuanListAdapter adapter;
    private PullRefreshLayout refreshLayout;
    private int uid;
    private int page;

    private void loadQuanList(final int pageNo) {
        pageHelper.request(new UserTopicRequest(PAGE_SIZE, pageNo, uid), new ApiResponse() {

            private final ArrayList<QuanModel> items = new ArrayList<>();

            @Override
            public void onError(VolleyError error) {
                if (pageNo == 0) {
                    refreshLayout.setRefreshing(false);
                }
                super.onError(error);
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
                JSONArray list = body.optJSONArray("list");
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        items.add(new QuanModel(list.getJSONObject(i)));
                    }
                }
            }

            @Override
            public void showMessage(String msg, boolean fromCache) {
                super.showMessage(msg, fromCache);
                if (errNo == 0) {
                    page = pageNo;
                    adapter.loadPage(pageNo == 0, PAGE_SIZE, refreshLayout, items);
                } else if (pageNo == 0) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            uid = extras.getInt("BUNDLE_UID");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_quan_list);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.layout_title);
        titleBar.applyStatusBar(this);
        titleBar.setTitle(UserManager.getInstance().isCurrentUser(uid) ? "我的圈子" : "TA的圈子");

        refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout);
        titleBar.setGotoTop(refreshLayout);
        adapter = new QuanListAdapter(this, false);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(new IVerticalRefreshListener() {

            @Override
            public void onLoadMore() {
                loadQuanList(page + 1);
            }

            @Override
            public void onRefresh() {
                loadQuanList(0);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void setRefreshing(boolean refreshing) {
            }
        });
        refreshLayout.setRefreshing(true);
        loadQuanList(0);
    }
}
