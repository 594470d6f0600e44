/*
 * Shows the user's coin history as a paged, pull-to-refresh list. loadScores sends a ScoreRequest,
 * and parseBody collects rows into the response's own list. showMessage then saves the paging
 * cursor and hands the rows to ScoreListAdapter. A refresh adds a GoldDetailModel header with the
 * score total and rule text. A load-more sends the saved pn and preTime and appends only
 * ScoreModel rows.
 */
package com.telrivel.peacantdoctor.eshop.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.eshop.model.GoldDetailModel;
import com.telrivel.peacantdoctor.eshop.model.ScoreModel;
import com.telrivel.peacantdoctor.shop.request.ScoreRequest;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreListDetailActivity extends BaseActivity implements View.OnClickListener {

    private PullRefreshLayout refreshLayout;
    private ScoreListAdapter adapter;

    /**
     * Paging cursor taken from the last response and sent with the next load-more. It stays 0
     * until a response arrives.
     */
    private int pageNo = 0;
    private long preTime = 0;
    /**
     * Of these callbacks, only onLoadMore and onRefresh act. Each starts loadScores with the
     * matching refresh flag.
     */
    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onLoadMore() {
            loadScores(false);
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

        @Override
        public void onRefresh() {
            loadScores(true);
        }
    };

    /**
     * A refresh omits pn and preTime, so the request carries no cursor. A load-more sends the
     * cursor that the previous response stored.
     */
    public void loadScores(final boolean refresh) {
        ApiRequest getListRequest = new ScoreRequest();
        getListRequest.addParam("rn", "15");
        if (!refresh) {
            getListRequest.addParam("pn", "" + pageNo);
            getListRequest.addParam("preTime", "" + preTime);
        }
        pageHelper.request(getListRequest, new ApiResponse() {

            // Lives on this response object, so each request builds its own row list. Rows from
            // two requests never mix.
            ArrayList<Object> items = new ArrayList<>();

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // Only a refresh shows the spinner, so only a refresh stops it here.
                if (refresh)
                    refreshLayout.setRefreshing(false);
            }

            @Override
            public void showMessage(String msg, boolean isCache) {
                // Stores the cursor before the errNo check, so it is updated even when errNo is
                // not 0.
                ScoreListDetailActivity.this.pageNo = pageNum;
                ScoreListDetailActivity.this.preTime = preTime;
                if (errNo == 0) {
                    // Rows are only handed to the adapter when errNo is 0. The hasMore value is
                    // negated because the adapter takes a no-more flag.
                    adapter.loadPageWithNoMore(refresh, !hasMore, refreshLayout, items, isCache);
                }
            }

            @Override
            public void parseBody(JSONObject jsonObject, boolean isCache) throws JSONException {
                super.parseBody(jsonObject, isCache);
                // The header row exists only on a refresh, so it always sits at index 0 of a
                // refreshed list.
                if (refresh) {
                    GoldDetailModel headerModel = new GoldDetailModel();
                    headerModel.score = jsonObject.optInt("scores");
                    headerModel.description = jsonObject.optString("scorerule");
                    items.add(headerModel);
                }
                JSONArray lists = jsonObject.optJSONArray("list");
                // A missing list still delivers the header on refresh. It just adds no score rows.
                if (lists != null) {
                    for (int i = 0; i < lists.length(); i++) {
                        JSONObject object = lists.optJSONObject(i);
                        ScoreModel scoreModel = new ScoreModel(object);
                        items.add(scoreModel);
                    }
                }
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.act_score_list);

        BaseTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.applyStatusBar(this);
        titleBar.hideSubmitButton();
        titleBar.setTitle("金币明细");

        refreshLayout = findViewById(R.id.list);
        refreshLayout.setPreLoad(10);
        adapter = new ScoreListAdapter(this);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);

        // The first load takes the load-more path, so it sends pn=0 and preTime=0 and builds no
        // header row.
        loadScores(false);
    }


    @Override
    public void onClick(View v) {
        // Throttles rapid clicks. Apart from this check the handler does nothing.
        if (RequestThrottle.isRapidClick()) {
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
