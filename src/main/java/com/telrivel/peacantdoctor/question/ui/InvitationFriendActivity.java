/*
 * Lets the user pick people to invite to answer. Earlier picks arrive as a parcelable list in the
 * extras. That same selectedModels list is handed to the adapter, and it is posted over EventBus
 * when the title's confirm button is tapped, just before the screen closes. Rows come 15 at a
 * time, either from the followed-users request in loadFriends or from a keyword search in
 * searchFriends. The keyword field decides which of the two refresh, load-more and the empty text
 * use, and each fetched row is marked selected when an equal model is already in selectedModels.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.SearchView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.event.InvitationFriendListHolder;
import com.telrivel.peacantdoctor.net.InviteUserRequest;
import com.telrivel.peacantdoctor.net.SearchUserRequest;
import com.telrivel.peacantdoctor.question.model.InvitationFriendModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitationFriendActivity extends BaseActivity implements SearchView.SearchListener,
        View.OnClickListener {
    private PullRefreshLayout refreshLayout;
    private SearchView searchView;
    private InvitationFriendAdapter adapter;
    private TextView emptyText;

    /**
     * Starts empty, so the confirm event carries an empty list when no picks were passed in.
     * initData may replace it with the list from the extras.
     */
    private ArrayList<InvitationFriendModel> selectedModels = new ArrayList<>();

    /**
     * Null or empty means browse mode. Any other value routes paging to the search request.
     */
    private String keyword;

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selectedModels = bundle.getParcelableArrayList("BUNDLE_invitationFriendModels");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_invitatnion_friend);
        searchView = (SearchView) findViewById(R.id.searchview);
        BaseTitleBar baseTitleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        baseTitleBar.applyStatusBar(this);
        baseTitleBar.setTitle("邀请回答");
        baseTitleBar.setSubmitButtonText("确定");
        baseTitleBar.showSubmitButton();
        baseTitleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the list as it stands at the moment of the tap, then closes.
                EventBus.getDefault().post(new InvitationFriendListHolder(selectedModels));
                finish();
            }
        });

        refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setPreLoad(10);
        emptyText = (TextView) findViewById(R.id.tv_empty_question);

        refreshLayout.setAllowDragged(false);
        adapter = new InvitationFriendAdapter(this, selectedModels);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setEmptyView(findViewById(R.id.relative_empty_holder));
        refreshLayout.setOnVerticalRefreshListener(refreshListener);

        baseTitleBar.setGotoTop(refreshLayout);
        searchView.setSearchListener(this);

        // First page: offset 0, 15 rows.
        loadFriends(0, 15);
    }

    @Override
    public void onCancel() {
        // Clearing the keyword also switches updateEmptyText back to the no-follows message.
        keyword = "";
        loadFriends(0, 15);
    }

    @Override
    public void onSearch(String keyword) {
        this.keyword = keyword;
        // A new search restarts at offset 0, which loadPage receives as a first-page flag.
        searchFriends(0, 15);
    }

    public void searchFriends(final int startIndex, final int count) {

        // Only a first-page request drives the pull spinner. Load-more pages leave it alone.
        if (startIndex == 0) {
            refreshLayout.setRefreshing(true);
        }

        ApiRequest apiRequest = new SearchUserRequest(startIndex, count, keyword);
        final ArrayList<InvitationFriendModel> friendModelArrayList = new ArrayList<>();

        pageHelper.request(apiRequest, new ApiResponse() {

            @Override
            public void parseBody(JSONObject data, boolean isCache) throws JSONException {
                super.parseBody(data, isCache);
                JSONArray jsonArray = data.optJSONArray("data");
                for (int ii = 0; ii < jsonArray.length(); ii++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(ii);
                    InvitationFriendModel invitationFriendModel = new InvitationFriendModel(jsonObject);
                    // indexOf compares with equals, so InvitationFriendModel's equality decides
                    // whether a row shows as already picked across pages and searches.
                    invitationFriendModel.isSelected = selectedModels.indexOf(invitationFriendModel) >= 0;
                    friendModelArrayList.add(invitationFriendModel);
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                if (startIndex == 0) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void showMessage(String msg, boolean isFromCache) {
                super.showMessage(msg, isFromCache);

                // Unlike loadFriends, the search path shows no loading dialog.
                updateEmptyText();
                // A failed reply passes no rows: the list stays and only the spinner stops.
                adapter.loadPage(startIndex == 0, count, refreshLayout, errNo == 0 ? friendModelArrayList : null);
            }
        });
    }

    public void loadFriends(final int startIndex, final int count) {
        if (startIndex == 0) {
            refreshLayout.setRefreshing(true);
        }

        ApiRequest apiRequest = new InviteUserRequest(startIndex, count);
        final ArrayList<InvitationFriendModel> friendModelArrayList = new ArrayList<>();

        pageHelper.request(apiRequest, new ApiResponse() {

            @Override
            public void parseBody(JSONObject data, boolean isCache) throws JSONException {
                super.parseBody(data, isCache);
                JSONArray jsonArray = data.optJSONArray("data");
                for (int ii = 0; ii < jsonArray.length(); ii++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(ii);
                    InvitationFriendModel invitationFriendModel = new InvitationFriendModel(jsonObject);
                    invitationFriendModel.isSelected = selectedModels.indexOf(invitationFriendModel) >= 0;
                    friendModelArrayList.add(invitationFriendModel);
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                if (startIndex == 0) {
                    refreshLayout.setRefreshing(false);
                }
                hideLoading();
            }

            @Override
            public void showMessage(String msg, boolean isFromCache) {
                super.showMessage(msg, isFromCache);

                // Rows are handed over only on errNo 0, so a failure leaves the list as it was.
                // The empty text and the loading dialog are still updated.
                if (errNo == 0) {
                    adapter.loadPage(startIndex == 0, count, refreshLayout, friendModelArrayList);
                }
                updateEmptyText();
                hideLoading();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // The loading dialog shown here is cleared by hideLoading in onError and
                // showMessage.
                showLoading();
            }
        });
    }

    private void updateEmptyText() {
        // TextUtils.isEmpty treats the initial null keyword as empty, so the first load shows the
        // no-follows message.
        emptyText.setText(TextUtils.isEmpty(keyword) ? "您还没有关注其他网友" : "抱歉，未找到结果");
    }

    /**
     * onLoadMore continues from the current row count: with 30 rows shown it asks for offset 30,
     * count 15. onRefresh reloads from offset 0. A non-empty keyword routes either call to the
     * search endpoint.
     */
    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onLoadMore() {
            if (!TextUtils.isEmpty(keyword)) {
                searchFriends(adapter.getItemCount(), 15);
            }else {
                loadFriends(adapter.getItemCount(), 15);
            }
        }

        @Override
        public void onRefresh() {
            if (!TextUtils.isEmpty(keyword)) {
                searchFriends(0, 15);
            }else {
                loadFriends(0, 15);
            }
        }

        @Override
        public void setRefreshing(boolean isRefreshing) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }
    };

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back handling gets the first say. The search key then runs a search with the box's
        // current text.
        if (this.handleBackKey(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            onSearch(searchView.getText());
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onClick(View v) {

    }
}
