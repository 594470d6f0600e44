/*
 * Screen for searching users. A keyword typed into the search view, picked from history or passed
 * in through the BUNDLE_SEARCH_TEXT extra is sent as a SearchUserRequest, and the returned users
 * fill a pull-to-refresh list in pages of 15. A new search or a pull-down refresh asks from offset
 * 0 with the first-page flag set, while load-more asks from the current item count. After each
 * response or error the empty view is re-checked against the item count and the keyword.
 */
package com.telrivel.peacantdoctor.search.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.telrivel.peacantdoctor.search.request.SearchUserRequest;
import com.telrivel.peacantdoctor.search.widget.HistoryCardView;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.utils.DensityUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSearchListActivity extends BaseSlideActivity implements View.OnLayoutChangeListener, SearchView.SearchListener, HistoryCardView.OnHistoryClickListener {

    /**
     * Keyword from the launching intent; when it is empty, the search view is left blank.
     */
    private String searchText = "";
    private UserSearchAdapter searchAdapter;
    private SearchView searchView;
    private PullRefreshLayout refreshLayout;
    private View emptyView;

    /**
     * limit is the page size (sent as rn), start is the offset of the first wanted item (sent as
     * pn) and value is the keyword. For example, with 15 users shown, load-more sends rn=15 and
     * pn=15. Only a start of 0 turns on the refresh spinner.
     */
    private void loadResults(int limit, int start, String value) {
        if (start == 0) {
            refreshLayout.setRefreshing(true);
        }
        ApiRequest request = new SearchUserRequest();
        request.addParam("rn", "" + limit);
        request.addParam("word", value);
        request.addParam("pn", "" + start);
        pageHelper.request(request, new ApiResponse() {
            // Collects the users parsed in parseBody. showMessage passes them to the adapter's
            // loadPage, with start == 0 as its first-page flag.
            ArrayList<UserModel> results = new ArrayList<>();

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // Only a first-page request turned the spinner on, so only that request turns it
                // off here.
                if (start == 0) {
                    refreshLayout.setRefreshing(false);
                }
                updateEmptyView();
            }

            @Override
            public void showMessage(String msg, boolean isFromCache) {
                searchAdapter.loadPage(start == 0, limit, refreshLayout, results);
                updateEmptyView();
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
                JSONArray data = body.optJSONArray("data");
                // Each entry of the data array becomes one UserModel, kept in the server's order.
                for (int i = 0; i < data.length(); i++) {
                    UserModel userModel = new UserModel((JSONObject) data.get(i));
                    results.add(userModel);
                }
            }
        });
    }

    /**
     * The empty view appears only when the list has no items and the search box holds text, so a
     * blank search box never shows the empty message.
     */
    private void updateEmptyView() {
        if (searchAdapter.getItemCount() == 0 && !TextUtils.isEmpty(searchView.getText())) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHistoryClick(String word) {
        searchView.setKeyword(word);
    }

    /**
     * A new search always starts from offset 0 with a page of 15, then hides the soft keyboard.
     */
    @Override
    public void onSearch(String text) {
        loadResults(15, 0, text);
        hideKeyBoardInContent();
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            searchText = extras.getString("BUNDLE_SEARCH_TEXT", "");
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_user_search_list);
        getContentFrame().addOnLayoutChangeListener(this);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.titlebar);
        titleBar.showSubmitButton();
        titleBar.applyStatusBar(this);
        titleBar.setTitle("搜索");
        titleBar.hideSubmitButton();

        refreshLayout = (PullRefreshLayout) findViewById(R.id.vertical_refresh);
        titleBar.setGotoTop(refreshLayout);
        emptyView = findViewById(R.id.emptyView);
        searchView = (SearchView) findViewById(R.id.base_search_view);
        searchView.setSearchListener(this);
        searchAdapter = new UserSearchAdapter(this);
        refreshLayout.setAdapter(searchAdapter);
        refreshLayout.setOnVerticalRefreshListener(new IVerticalRefreshListener() {
            @Override
            public void onLoadMore() {
                // The offset is the number of items already loaded, so each load-more asks for the
                // next 15.
                loadResults(15, searchAdapter.getItemCount(), searchView.getText());
            }

            @Override
            public void onRefresh() {
                loadResults(15, 0, searchView.getText());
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
        // Pre-fills the search view with the keyword read from the intent in initData.
        if (!TextUtils.isEmpty(searchText)) {
            searchView.setKeyword(searchText);
        }

    }

    @Override
    public void onCancel() {
        searchAdapter.clearItems();
    }

    /**
     * The back key is handled first. Enter then runs a search with the current text and consumes
     * the event.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (handleBackKey(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            onSearch(searchView.getText());
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * A move of the content frame's bottom edge by more than a quarter of the screen height counts
     * as the soft keyboard appearing or disappearing. For example, on a 1920 px screen the edge
     * must move more than 480 px. A bottom of 0 on either side is ignored.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > (DensityUtils.getScreenHeight() / 4))) {
            // soft keyboard shown
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > (DensityUtils.getScreenHeight() / 4))) {
            // soft keyboard hidden
        }
    }

}
