package com.telrivel.peacantdoctor.user.ui;

import android.support.v7.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.api.FollowedListRequest;
import com.telrivel.peacantdoctor.user.model.UserModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged list of the users the current user follows, 15 per request.
 */
public class NewFriendListActivity extends BaseSlideActivity {
    private PullRefreshLayout refreshLayout;
    private UserAdapter adapter;

    /**
     * An offset of 0 means the first page or a refresh. Any other offset loads further pages.
     */
    private void loadFriends(final int limit, final int offset) {
        FollowedListRequest friendListRequest = new FollowedListRequest(limit, offset,
                UserManager.getInstance().getUserModel().userId);
        pageHelper.request(friendListRequest, new ApiResponse() {
            // A fresh list per request, so each response holds only its own page.
            ArrayList<UserModel> users = new ArrayList<>();

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
                final JSONArray jsonArray = body
                        .optJSONArray("list");
                if (jsonArray != null) {
                    final int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        users.add(new UserModel((JSONObject) jsonArray.get(i)));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Only a first-page request has a refresh indicator to stop.
                if (offset == 0) {
                    refreshLayout.setRefreshing(false);
                }
                hideLoading();
                super.onError(error);
            }

            @Override
            public void showMessage(String message, boolean fromCache) {
                // The first argument is true only for the first page.
                adapter.loadPage(offset == 0, limit, refreshLayout, users);
                hideLoading();
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_friend_list);

        BaseTitleBar baseTitleBar = (BaseTitleBar) findViewById(R.id.base_titlebar);
        baseTitleBar.setTitle("关注");
        baseTitleBar.applyStatusBar(this);

        refreshLayout = (PullRefreshLayout) findViewById(R.id.pull_listview);

        baseTitleBar.setGotoTop(refreshLayout);

        adapter = new UserAdapter(this);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        // This repeats the "关注" set earlier. The later call wins, so the bar keeps that title.
        baseTitleBar.setTitle("关注");
        baseTitleBar.hideSubmitButton();
        showLoading();
        loadFriends(15, 0);
    }

    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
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
        public void onLoadMore() {
            // The next offset is the number of items already shown, e.g. after two full pages of
            // 15 it is 30.
            loadFriends(15, adapter.getItemCount());
        }

        @Override
        public void onRefresh() {
            loadFriends(15, 0);
        }
    };
}
