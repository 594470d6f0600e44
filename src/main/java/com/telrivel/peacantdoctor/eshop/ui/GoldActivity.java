/*
 * Shows the user's gold coin history as a paged list inside a pull-to-refresh layout. loadPage
 * sends a ShopListRequest2 for one page. A GoldLoadCallback made for that request parses the rows
 * and passes them to GoldAdapter, which replaces the list for page 0 and appends to it otherwise.
 * Pulling down reloads page 0 and reaching the end loads the next page, both through
 * GoldRefreshListener. A failed request only stops the refresh spinner.
 */
package com.telrivel.peacantdoctor.eshop.ui;

import android.support.v7.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.eshop.model.ScoreModel;
import com.telrivel.peacantdoctor.eshop.request.ShopListRequest2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金币明细界面
 */
public class GoldActivity extends BaseActivity
{


    //刷新布局
    PullRefreshLayout refreshLayout;
    //ListView适配器
    GoldAdapter adapter;
    /**
     * Makes onResume show the spinner and load page 0 on its first call only; later resumes keep
     * the rows already shown.
     */
    private boolean firstLoad = true;

    private IVerticalRefreshListener refreshListener = new GoldRefreshListener(this);

    @Override
    protected void initViews()
    {
        super.initViews();
        setContentView(R.layout.activity_gold);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.gold_title);
        titleBar.setBackActivity(this);
        titleBar.hideSubmitButton();
        titleBar.setTitle("金币明细");

        refreshLayout = (PullRefreshLayout) findViewById(R.id.gold_refreshLayout);
        refreshLayout.setPreLoad(10);
        adapter = new GoldAdapter(this);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);

        // Page 0 with 10 rows; onResume also requests page 0 the first time it runs.
        loadPage(0, 10);

    }

    /**
     * 载入分页的金币明细
     */
    public void loadPage(int pageIndex, int pageSize)
    {
        ShopListRequest2 request = new ShopListRequest2(pageIndex, pageSize);
        // Each request gets its own callback that carries its page number and size.
        pageHelper.request(request, new GoldLoadCallback(this, pageIndex, pageSize));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (firstLoad)
        {
            firstLoad = false;
            refreshLayout.setRefreshing(true);
            loadPage(0, 10);
        }
    }

    /**
     * Pull refreshes page 0; reaching the end loads the page after the rows already shown.
     */
    static class GoldRefreshListener implements IVerticalRefreshListener {
        private final GoldActivity activity;

        GoldRefreshListener(GoldActivity activity) {
            this.activity = activity;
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

        @Override
        public void onRefresh() {
            activity.loadPage(0, 10);
        }

        @Override
        public void onLoadMore() {
            // The page index is the number of rows shown divided by 10, rounded down: 20 rows asks
            // for page 2, and 25 rows also asks for page 2.
            activity.loadPage(activity.adapter.getItems().size() / 10, 10);
        }
    }

    /**
     * Shows one page of gold changes from "list"; page 0 replaces the rows.
     */
    static class GoldLoadCallback extends ApiResponse {
        private final GoldActivity activity;
        private final int pageIndex;
        private final int pageSize;
        /**
         * A new list for each request, so rows from one page never mix with those of another.
         */
        private final ArrayList<Object> items = new ArrayList<>();

        GoldLoadCallback(GoldActivity activity, int pageIndex, int pageSize) {
            this.activity = activity;
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
        }

        @Override
        public void onError(VolleyError volleyError) {
            super.onError(volleyError);
            activity.refreshLayout.setRefreshing(false);
        }

        @Override
        public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
            super.parseBody(body, fromCache);
            // A missing "list" leaves items empty, and that empty page still reaches the adapter.
            JSONArray list = body.optJSONArray("list");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    items.add(new ScoreModel(list.optJSONObject(i)));
                }
            }
        }

        @Override
        public void showMessage(String msg, boolean fromCache) {
            super.showMessage(msg, fromCache);
            if (errNo == 0) {
                // The first argument is true only for page 0, which is what makes a refresh
                // replace the rows instead of appending to them.
                activity.adapter.loadPage(pageIndex == 0, pageSize, activity.refreshLayout, items);
            } else {
                // On a non-zero errNo no rows are added; the spinner just stops.
                activity.refreshLayout.setRefreshing(false);
            }
        }
    }
}
