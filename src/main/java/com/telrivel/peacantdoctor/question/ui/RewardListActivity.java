/*
 * Lists the users who rewarded a reply with coins, the reply being named by the rid extra, in
 * pages of PAGE_SIZE. initViews wires the pull-refresh layout and loads from offset 0. Refresh
 * restarts at 0, and load-more continues from the adapter's item count. Each response parses
 * "list" into RewardModel items and stores hasMore and preCreateTime on the activity before the
 * adapter receives the page.
 */
package com.telrivel.peacantdoctor.question.ui;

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
import com.telrivel.peacantdoctor.net.RewardReplyUsersRequest;
import com.telrivel.peacantdoctor.question.model.RewardModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardListActivity extends BaseActivity implements View.OnClickListener {
    private PullRefreshLayout refreshLayout;
    private ReplyRewardAdapter adapter;

    /**
     * Used both as the request size and as the size given to loadPage; after one full page, for
     * example, load-more asks for offset 30.
     */
    private static int PAGE_SIZE = 30;
    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onLoadMore() {
            loadRewards(adapter.getItemCount(), PAGE_SIZE);
        }

        @Override
        public void setRefreshing(boolean refreshing) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onRefresh() {
            loadRewards(0, PAGE_SIZE);
        }
    };
    /**
     * Reply id from the intent; it is 0 when the extra is absent.
     */
    public int rid;
    /**
     * This and lastCreateTime are overwritten by every parsed response, whether from a refresh or
     * a load-more.
     */
    public boolean hasMore;
    public int lastCreateTime;

    @Override
    protected void initData() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            rid = b.getInt("BUNDLE_RID", 0);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_reward_list);

        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle("打赏金币");
        refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout);
        adapter = new ReplyRewardAdapter(this);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        loadRewards(0, PAGE_SIZE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        RequestThrottle.isRapidClick();
    }

    /**
     * The offset is sent as "pn" and the count as "rn", so pn carries an item offset such as 0, 30
     * or 60.
     */
    public void loadRewards(final int offset, final int count) {
        ApiRequest request = new RewardReplyUsersRequest();
        request.addParam("rn", "" + count);
        request.addParam("pn", "" + offset);
        request.addParam("rid", "" + rid);
        pageHelper.request(request, new ApiResponse() {
            ArrayList<RewardModel> models = new ArrayList<RewardModel>();

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                if (offset == 0) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void showMessage(String msg, boolean isFromCache) {
                super.showMessage(msg, isFromCache);
                // Only a zero status reaches the adapter; a failed first page just stops the
                // refresh spinner.
                if (errNo == 0) {
                    adapter.loadPage((offset == 0), PAGE_SIZE, refreshLayout, models);
                } else if (offset == 0) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);
                hasMore = body.optBoolean("hasMore");
                lastCreateTime = body.optInt("preCreateTime");
                body.optInt("scores");
                JSONArray array = body.optJSONArray("list");
                // A missing "list" leaves models empty, and loadPage then receives an empty page.
                if (array != null) {
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        RewardModel model = new RewardModel(array.optJSONObject(i));
                        models.add(model);
                    }
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Runs as the request starts. Only the first page ends the spinner in loadPage.
                if (offset == 0) {
                    refreshLayout.setRefreshing(true);
                }
            }
        });
    }
}
