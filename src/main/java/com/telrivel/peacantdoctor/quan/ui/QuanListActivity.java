/*
 * Shows the feed of posts in a pull-to-refresh list, loading 15 at a time. A refresh loads the
 * newest page, and loading more passes the adapter's last time so the next page is fetched. After
 * each page and on every resume, refreshCount writes the cached push count and avatar into the
 * first row. A push receiver registered for the screen's lifetime and the static needRefresh flag,
 * set after a post, are the outside triggers. The title bar's submit button opens the post screen
 * for logged-in users.
 */
package com.telrivel.peacantdoctor.quan.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ObjectCache;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.community.request.LatestRequest;
import com.telrivel.peacantdoctor.push.model.PushMsgModel;
import com.telrivel.peacantdoctor.push.ui.MsgCountPushReceiver;
import com.telrivel.peacantdoctor.quan.model.QuanModel;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.utils.Analytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuanListActivity extends BaseActivity {

    private QuanListAdapter adapter;
    private PullRefreshLayout refreshLayout;

    /**
     * lastTime 0 requests the newest page and marks the result as a refresh; any other value
     * requests the page after that time.
     */
    private void loadQuanList(final long lastTime) {
        ApiRequest request = lastTime == 0 ? new LatestRequest(15) : new LatestRequest(15, lastTime);
        pageHelper.request(request, new ApiResponse() {

            // The lists are kept apart by bySyncData value, so the list built in parseBody with
            // one flag is the one passed in showMessage with the same flag.
            private ArrayList<QuanModel> items;
            private ArrayList<QuanModel> moreItems;

            @Override
            public void onError(VolleyError error) {
                if (lastTime == 0) {
                    refreshLayout.setRefreshing(false);
                }
                super.onError(error);
            }

            @Override
            public void showMessage(String msg, boolean bySyncData) {
                super.showMessage(msg, bySyncData);
                // Picks the list parsed with this flag and passes bySyncData as both trailing
                // options; lastTime == 0 tells the adapter it is a refresh.
                adapter.loadPageWithOptions(lastTime == 0, 15, refreshLayout, bySyncData ? moreItems : items, bySyncData, bySyncData);
                // Runs after the adapter has the new rows, so the push count lands on the current
                // first item.
                refreshCount();
            }

            @Override
            public void parseBody(JSONObject body, boolean bySyncData) throws JSONException {
                super.parseBody(body, bySyncData);
                if (bySyncData)
                    moreItems = new ArrayList<>();
                else items = new ArrayList<>();
                if (errNo == 0) {
                    JSONArray list = body.optJSONArray("list");
                    if (list != null) {
                        for (int i = 0; i < list.length(); i++) {
                            QuanModel item = new QuanModel((JSONObject) list.get(i));
                            if (bySyncData)
                                moreItems.add(item);
                            else items.add(item);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.setContentView(R.layout.activity_quan_list);
        BaseTitleBar titleBar = (BaseTitleBar) this.findViewById(R.id.layout_title);
        titleBar.applyStatusBar(this);
        titleBar.showSubmitButton();
        titleBar.setSubmitButtonText("我要发布");
        titleBar.setSubmitOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Analytics.onEvent("quan_click_send");
                // Logged-out users get the login screen instead of the post screen.
                if (!UserManager.getInstance().isLoggedIn()) {
                    UserManager.getInstance().openLogin();
                    return;
                }
                Intent i = new Intent();
                i.setClass(QuanListActivity.this, SubmitQuanActivity.class);
                QuanListActivity.this.startActivity(i);
            }
        });
        titleBar.setTitle("田园圈");
        titleBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the title bar scrolls the list back to its first row.
                refreshLayout.scrollToPosition(0);
            }
        });
        this.refreshLayout = (PullRefreshLayout) this.findViewById(R.id.refresh_layout);
        titleBar.setGotoTop(this.refreshLayout);
        refreshLayout.setPreLoad(10);
        adapter = new QuanListAdapter(this, true);
        refreshLayout.setAdapter(adapter);
        this.refreshLayout.setOnVerticalRefreshListener(new IVerticalRefreshListener() {

            @Override
            public void onLoadMore() {
                loadQuanList(adapter.getLastTime());
            }

            @Override
            public void onRefresh() {
                loadQuanList(0);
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
        // Shows the spinner before the first load; onError stops it in this case because lastTime
        // is 0.
        refreshLayout.setRefreshing(true);
        loadQuanList(0);
    }

    /**
     * Kept in a field so that onDestroy unregisters the same instance that onCreate registered.
     */
    private final MsgCountPushReceiver pushReceiver = new MsgCountPushReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter f = new IntentFilter();
        f.addAction("PUSH_QUANCOUNT_REFRSH_UI_ACTION");
        this.registerReceiver(pushReceiver, f);
    }

    @Override
    protected void onDestroy() {
        this.unregisterReceiver(pushReceiver);
        super.onDestroy();
    }

    /**
     * Set true by SubmitQuanActivity after a successful post; onResume clears it and reloads the
     * first page.
     */
    public static boolean needRefresh = false;

    @Override
    protected void onResume() {
        if (needRefresh) {
            needRefresh = false;
            loadQuanList(0);
        }
        refreshCount();
        super.onResume();
    }

    public void refreshCount() {
        // Skipped on an empty list, since there is no first row to update.
        if (adapter.getItemCount() > 0) {
            // The row is captured now; if the list is replaced before the cache answers, the old
            // object is the one that gets updated.
            final QuanModel first = adapter.getItem(0);
            // The cached PushMsgModel is delivered through the main handler, so the callback can
            // update the row and notify the adapter directly.
            ObjectCache.getAsync("KEY_PUSH_MSG", new PushMsgModel(), this.pageHelper.getMainHandler(), new ObjectCache.ResultCallback<PushMsgModel>() {

                @Override
                public void onResult(PushMsgModel object) {
                    first.status = object.quanCount;
                    first.defaultImageUrl = object.quanAv;
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
