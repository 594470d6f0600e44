/*
 * Lists the user's favorites in a pull-to-refresh list that loads 15 entries per page, with the
 * first load started from initViews. loadFavorites parses the favolist array into FavoModel items
 * in parseBody and hands them to the adapter in showMessage, clearing the adapter first when the
 * page starts at 0. Refresh and load more both go through it.
 */
package com.telrivel.peacantdoctor.article.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.article.FavoriteListRequest;
import com.telrivel.peacantdoctor.article.model.FavoModel;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseFragment;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */
public class FavoFragment extends BaseFragment {
    private PullRefreshLayout refreshLayout;
    private FavoAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fav;
    }

    @Override
    protected void initViews() {
        BaseTitleBar titleBar = (BaseTitleBar) findView(R.id.titlebar3);
        titleBar.setTitle("我的收藏");
        titleBar.hideSubmitButton();
        // The title bar is set up but hidden, so the screen shows only the list.
        titleBar.setVisibility(View.GONE);

        refreshLayout = (PullRefreshLayout) findView(R.id.articlelist);
        adapter = new FavoAdapter(getBaseActivity());
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(new IVerticalRefreshListener() {
            @Override
            public void onLoadMore() {
                // onLoadMore appends from the current row count, while onRefresh reloads from 0.
                loadFavorites(adapter.getItemCount(), 15, 0);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void setRefreshing(boolean isRefresing) {

            }

            @Override
            public void onRefresh() {
                loadFavorites(0,15,0);
            }
        });

        // The first page loads right away, not on resume.
        loadFavorites(0,15,0);
    }

    private void loadFavorites(final int start, int count, int max) {
        FavoriteListRequest request = new FavoriteListRequest(start, count);
        getBaseActivity().pageHelper.request(request, new ApiResponse() {
            // Created with the response, so a missing favolist array leaves an empty page rather
            // than null.
            ArrayList<FavoModel> items = new ArrayList<>();

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // The spinner is stopped on any failed page, not only the first.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void showMessage(String message, boolean isOldData) {
                // showMessage does not check errNo here; a first page empties the adapter before
                // loadPageWithFlag, which also receives isOldData.
                super.showMessage(message, isOldData);
                if (start == 0) {
                    adapter.clearItems();
                }
                adapter.loadPageWithFlag(start == 0, 15, refreshLayout, items,isOldData);
            }

            @Override
            public void parseBody(JSONObject response, boolean isOldData) throws JSONException {
                super.parseBody(response, isOldData);
                JSONArray array = response.optJSONArray("favolist");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        FavoModel article = new FavoModel(array.optJSONObject(i));
                        items.add(article);
                    }
                }
            }
        });
    }

}
