/*
 * Shows the user's score history as a paged list from ScoreRequest, with 15 rows per page. A
 * refresh puts a summary item holding the total score and rule text ahead of the rows. Load-more
 * sends back the pageNumber and preTime cursor saved from the previous response. The refresh
 * layout's listener drives both paths, and initViews starts with a refresh.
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

public class ScoreDetailActivity extends BaseActivity implements View.OnClickListener{
    private int pageNumber = 0;
    private PullRefreshLayout refreshLayout;
    private ScoreListAdapter adapter;
    /**
     * The second half of the paging cursor, sent with pageNumber only on load-more.
     */
    private long preTime = 0;

    public void loadScores(boolean refresh) {
        ApiRequest request = new ScoreRequest();
        request.addParam("rn", "15");
        // The first page omits the cursor; later pages send both values from the last response.
        if (!refresh) {
            request.addParam("pn", "" + pageNumber);
            request.addParam("preTime", "" + preTime);
        }

        pageHelper.request(request, new ApiResponse() {
            ArrayList<Object> items = new ArrayList<Object>();

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);

                // pageNumber is 0 only before a page has loaded, so the spinner is stopped only
                // when the first load fails.
                if (pageNumber == 0) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void showMessage(String message, boolean isCache) {
                // The cursor is saved before the errNo check, so it is updated even when the page
                // is not shown.
                pageNumber = pageNum;
                ScoreDetailActivity.this.preTime = preTime;

                if (errNo == 0) {
                    // !hasMore tells the adapter that no more pages follow, which ends load-more.
                    adapter.loadPageWithNoMore(refresh, !hasMore, refreshLayout, items, isCache);
                }
            }

            @Override
            public void parseBody(JSONObject bodyJson, boolean isCache) throws JSONException {
                super.parseBody(bodyJson, isCache);

                // Only a refresh adds the summary item, so it stays the first row of the list.
                if (refresh) {
                    GoldDetailModel detail = new GoldDetailModel();
                    detail.score = bodyJson.optInt("scores");
                    detail.description = bodyJson.optString("scorerule");
                    items.add(detail);
                }

                JSONArray array = bodyJson.optJSONArray("list");
                // A missing "list" adds no rows, which is unlike MineShopActivity's parser.
                if (array != null) {
                    for (int i = 0; i < array.length(); ++i) {
                        ScoreModel model = new ScoreModel(array.optJSONObject(i));
                        items.add(model);
                    }
                }
            }
        });
    }

    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int state) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public void onRefresh() {
            loadScores(true);
        }

        @Override
        public void setRefreshing(boolean refreshing) {
        }

        @Override
        public void onLoadMore() {
            loadScores(false);
        }
    };

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_score_detail);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.bar_view);
        titleBar.applyStatusBar(this);
        titleBar.hideSubmitButton();
        titleBar.setTitle("当前金币");

        refreshLayout = (PullRefreshLayout) findViewById(R.id.list_layout);
        // The preload value of 10 is passed to the refresh layout, while pages hold 15 rows.
        refreshLayout.setPreLoad(10);
        adapter = new ScoreListAdapter(this);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);

        loadScores(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // After the throttle check no view is handled, so clicks have no further effect.
        if (RequestThrottle.isRapidClick()) {
            return;
        }

    }
}
