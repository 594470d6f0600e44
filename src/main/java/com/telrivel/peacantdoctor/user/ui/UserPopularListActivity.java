/*
 * Screen listing popular users, with a search box above a pull-to-refresh list. The keyword field
 * selects the source: while it is empty, refresh and load-more call loadPopularList; otherwise
 * they call loadSearchResult with that keyword. onSearch sets the keyword and onCancel clears it.
 * Both loaders request pages of 15 and hand their parsed friends to the adapter, flagged as a
 * refresh only when the offset is 0. Leaving through finish posts a friend flag event on EventBus.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.SearchView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.event.StringFlagHolder;
import com.telrivel.peacantdoctor.search.request.SearchUserRequest;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.api.PopularUsersRequest;
import com.telrivel.peacantdoctor.user.model.FriendModel;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPopularListActivity extends BaseSlideActivity implements SearchView.SearchListener {
    private PullRefreshLayout refreshLayout;
    private UserPopularAdapter adapter;
    private SearchView searchView;

    /**
     * Null or empty means popular mode; any other value is reused by refresh and load-more until
     * onCancel clears it.
     */
    private String keyword;


    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onLoadMore() {

            if (!TextUtils.isEmpty(keyword)) {
                // The current item count is sent as the start value, so after two full pages of 15
                // the next request starts from 30.
                loadSearchResult(15, adapter.getItemCount(), keyword);
            } else {
                loadPopularList(15, adapter.getItemCount());
            }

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

        // Pull-to-refresh always restarts at offset 0, in whichever mode the keyword selects.
        @Override
        public void onRefresh() {

            if (!TextUtils.isEmpty(keyword)) {
                loadSearchResult(15, 0, keyword);
            } else {
                loadPopularList(15, 0);
            }

        }

    };

    /**
     * Sends rn as the page size, word as the keyword and pn as the start value. page holds that
     * start value: 0 for a refresh, or the current item count for load-more.
     */
    private void loadSearchResult(final int pageSize, final int page, String keyword) {
        ApiRequest request = new SearchUserRequest();
        request.addParam("rn", pageSize + "");
        request.addParam("word", keyword);
        request.addParam("pn", page + "");
        pageHelper.request(request, new ApiResponse() {
            // Each request gets its own list, filled in parseBody from the data array and handed
            // to the adapter in showMessage.
            ArrayList<FriendModel> friends = new ArrayList<FriendModel>();


            @Override
            public void onError(VolleyError error) {
                super.onError(error);

                // Only a first-page request stops the pull-to-refresh spinner on failure; a failed
                // load-more does not touch it here.
                if (page == 0) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void showMessage(String text, boolean fromCache) {
                // isRefresh is true only for offset 0, and the refresh layout itself is passed as
                // the controller.
                adapter.loadPage(page == 0, pageSize, refreshLayout, friends);
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);

                JSONArray list = body.optJSONArray("data");
                for (int i = 0; i < list.length(); i++) {
                    friends.add(new FriendModel((JSONObject) list.get(i)));
                }

            }
        });
    }

    /**
     * Uses the same paging as loadSearchResult but with no keyword. Items sit under list, and a
     * missing list leaves friends empty, so an empty page is still passed to the adapter.
     */
    private void loadPopularList(final int pageSize, final int page) {
        ApiRequest request = new PopularUsersRequest();

        request.addParam("pn", page + "");
        request.addParam("rn", pageSize + "");
        pageHelper.request(request, new ApiResponse() {
            ArrayList<FriendModel> friends = new ArrayList<FriendModel>();


            @Override
            public void onError(VolleyError error) {

                // The spinner and the loading view raised in initViews are cleared before the base
                // error handling runs.
                if (page == 0) {
                    refreshLayout.setRefreshing(false);
                }
                hideLoading();
                super.onError(error);
            }

            @Override
            public void showMessage(String text, boolean fromCache) {
                // Besides loading the page, success also hides the loading view shown by
                // initViews.
                adapter.loadPage(page == 0, pageSize, refreshLayout, friends);
                hideLoading();
            }


            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);

                JSONArray list = body.optJSONArray("list");
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        FriendModel model = new FriendModel();
                        model.parse(list.optJSONObject(i));
                        friends.add(model);
                    }
                }
            }
        });

    }


    /**
     * Storing the keyword switches later refresh and load-more to search mode. The first search
     * page starts at 0, and the keyboard is hidden after the request is sent.
     */
    @Override
    public void onSearch(String keyword) {
        this.keyword = keyword;
        loadSearchResult(15, 0, keyword);
        hideKeyBoardInContent();
    }


    @Override
    public void finish() {
        super.finish();
        // The event is posted on every finish call that goes through this override; the early exit
        // in onCreate calls super.finish directly, so no event is sent then.
        EventBus.getDefault().post(new StringFlagHolder("friend", true));
    }

    @Override
    protected void initViews() {
        super.initViews();
        // setContentView runs inside initViews, so every findViewById below depends on it coming
        // first.
        setContentView(R.layout.activity_popular_users);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.applyStatusBar(this);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout);


        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setSearchListener(this);

        titleBar.setGotoTop(refreshLayout);

        adapter = new UserPopularAdapter(this);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);

        titleBar.setTitle("热门网友");
        titleBar.hideSubmitButton();

        // The loading view shown here is hidden by loadPopularList on success or on error.
        showLoading();
        loadPopularList(15, 0);

    }

    @Override
    public void onCancel() {
        // Clearing the keyword returns refresh and load-more to the popular list, which is
        // reloaded from offset 0 without showing the loading view.
        keyword = "";
        loadPopularList(15, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A user who is not logged in is sent to login and the screen closes. A user without a
        // bound phone is sent to bind one, and this screen is not finished.
        if (!UserManager.getInstance().isLoggedIn()) {
            UserManager.getInstance().openLogin();
            super.finish();
        } else if (UserManager.getInstance().isPhoneUnbound()) {
            UserManager.getInstance().startBindPhoneActivity(true);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (handleBackKey(keyCode, event)) return true;
        // Enter searches the box's current text. An empty text still sends a search request, but
        // it leaves keyword empty, so later refresh and load-more fall back to the popular list.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            onSearch(searchView.getText());
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

}
