/*
 * Shows a paged list of users for the user id in BUNDLE_UID; BUNDLE_TYPE 0, 1 or 2 selects the
 * list titled 粉丝, 关注 or 慕名. initData reads both extras, and initViews builds the list and requests
 * the first 15 users. The refresh listener reloads from offset 0 or asks for the next 15 after the
 * current item count. loadUsers picks the request class and title from listType. Its response
 * parses the "list" array into UserModel objects and passes them to listAdapter.loadPage, flagged
 * as a first page when offset is 0.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.SearchView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.user.api.FansListRequest;
import com.telrivel.peacantdoctor.user.api.FollowedListRequest;
import com.telrivel.peacantdoctor.user.api.InvitedListRequest;
import com.telrivel.peacantdoctor.user.model.UserModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户列表
 */

public class UserListActivity extends BaseSlideActivity {

    private UserAdapter listAdapter;
    private BaseTitleBar titleBar;
    private PullRefreshLayout refreshLayout;
    private SearchView searchView;

    private int userId;
    private int listType;

    @Override
    protected void initData() {
        // With no extras both fields stay 0, and a missing key also reads as 0, so that case loads
        // the 粉丝 list for user id 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getInt("BUNDLE_UID");
            listType = bundle.getInt("BUNDLE_TYPE");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.user_list);

        titleBar = (BaseTitleBar)findViewById(R.id.base_title_bar);
        titleBar.applyStatusBar(this);

        searchView = (SearchView) findViewById(R.id.topic_search);
        // The search view in the layout is hidden; this screen offers no search.
        searchView.setVisibility(View.GONE);

        refreshLayout = (PullRefreshLayout) findViewById(R.id.user_list_refresh);
        titleBar.setGotoTop(refreshLayout);
        listAdapter = new UserAdapter(this);
        refreshLayout.setAdapter(listAdapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);

        // The title starts empty and is set per list type in loadUsers, before each request.
        titleBar.setTitle("");
        titleBar.hideSubmitButton();

        showLoading();
        // The first request uses offset 0, so its error path also clears the refresh state.
        loadUsers(15, 0);
    }

    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void setRefreshing(boolean refreshing) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        // Requests the next 15 users after those already loaded. With 30 shown, the offset is 30.
        // onRefresh below reloads from offset 0 instead.
        @Override
        public void onLoadMore() {
            loadUsers(15, listAdapter.getItemCount());
        }

        @Override
        public void onRefresh() {
            loadUsers(15, 0);
        }
    };

    private void loadUsers(final int count, final int offset) {
        ApiRequest request;
        // A listType other than 0, 1 or 2 closes the screen and returns before any request is
        // made.
        switch (listType) {
            // 粉丝
            case 0:
                titleBar.setTitle("粉丝");
                request = new FansListRequest(count, offset, userId);
                break;
            // 关注
            case 1:
                titleBar.setTitle("关注");
                request = new FollowedListRequest(count, offset, userId);
                break;
            // 慕名
            case 2:
                titleBar.setTitle("慕名");
                request = new InvitedListRequest(count, offset, userId);
                break;
            default:
                finish();
                return;
        }
        pageHelper.request(request, new ApiResponse() {

            ArrayList<UserModel> users = new ArrayList<>();

            @Override
            public void onError(VolleyError error) {
                // Only a first load or a refresh, where offset is 0, clears the pull-refresh
                // indicator; a failed load-more leaves it unchanged.
                if (offset == 0) {
                    refreshLayout.setRefreshing(false);
                }

                hideLoading();
                super.onError(error);
            }

            @Override
            public void showMessage(String message, boolean fromCache) {
                // offset == 0 tells loadPage whether this batch is a first page or follows the
                // rows already shown.
                listAdapter.loadPage(offset == 0, count, refreshLayout, users);
                hideLoading();
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);

                JSONArray models = body.optJSONArray("list");
                // Without a "list" array, users stays empty and nothing is parsed.
                if (models == null) {
                    return;
                }

                for (int i = 0; i < models.length(); i++) {
                    users.add(new UserModel(
                            (JSONObject) models.get(i)));
                }
            }
        });
    }

}
