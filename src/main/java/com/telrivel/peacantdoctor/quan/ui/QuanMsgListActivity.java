/*
 * Lists messages in pages of 15 with pull-to-refresh and load-more. loadMessages builds the
 * request from a time: 0 for the first page, otherwise the createTime of the last shown message.
 * Each response is parsed into a list that showMessage hands to QuanMsgAdapter together with a
 * no-more flag. A successful fetch resets the stored quan count to 0. The push receiver is
 * registered only between onResume and onPause.
 */
package com.telrivel.peacantdoctor.quan.ui;

import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.community.request.MsgListRequest;
import com.telrivel.peacantdoctor.push.model.PushMsgModel;
import com.telrivel.peacantdoctor.push.ui.MsgCountPushReceiver;
import com.telrivel.peacantdoctor.quan.model.QuanMsgModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuanMsgListActivity extends BaseSlideActivity {

    private QuanMsgAdapter adapter;
    private PullRefreshLayout refreshLayout;

    /**
     * Reloads from the first page; used at start and when needRefresh is set.
     */
    private void reloadFirst() {
        this.loadMessages(0);
    }

    public void loadMessages(final long lastTime) {
        // lastTime 0 asks for the first page, and any other value asks for the page after that
        // time.
        ApiRequest request = lastTime == 0 ? new MsgListRequest(15) : new MsgListRequest(15, lastTime);
        pageHelper.request(request, new ApiResponse() {

            // Created along with each response object, so every request starts from an empty list.
            private ArrayList<QuanMsgModel> items = new ArrayList<>();

            @Override
            public void onError(VolleyError error) {
                // Only first-page loads stop the refresh spinner.
                if (lastTime == 0) {
                    refreshLayout.setRefreshing(false);
                }
                hideLoading();
                super.onError(error);
            }

            @Override
            public void showMessage(String msg, boolean bySyncData) {
                // Only a later page can mark the end: a page of 9 after a time gives noMore true,
                // while a first page of 9 gives false.
                boolean noMore = items.size() < 15 && lastTime != 0;
                adapter.loadPageWithNoMore(lastTime == 0, noMore, refreshLayout, items, bySyncData);
                hideLoading();
            }

            @Override
            public void parseBody(JSONObject body, boolean bySyncData) throws JSONException {
                super.parseBody(body, bySyncData);
                if (errNo == 0) {
                    JSONArray list = body.optJSONArray("list");
                    if (list != null) {
                        for (int i = 0; i < list.length(); i++) {
                            QuanMsgModel item = new QuanMsgModel((JSONObject) list.get(i));
                            items.add(item);
                        }
                    }
                    // Runs for any successful response, even one with no messages.
                    PushMsgModel.updateQuanCount(0);
                }
            }
        });

    }

    @Override
    protected void initViews() {
        super.initViews();
        this.setContentView(R.layout.activity_quan_msg_list);
        BaseTitleBar titleBar = (BaseTitleBar) this.findViewById(R.id.layout_title);
        titleBar.applyStatusBar(this);
        titleBar.hideSubmitButton();
        titleBar.setTitle("消息列表");
        this.refreshLayout = (PullRefreshLayout) this.findViewById(R.id.refresh_layout);
        titleBar.setGotoTop(this.refreshLayout);
        refreshLayout.setPreLoad(10);
        adapter = new QuanMsgAdapter(this);
        refreshLayout.setAdapter(adapter);
        this.refreshLayout.setOnVerticalRefreshListener(new IVerticalRefreshListener() {

            // The next page holds the messages older than the last one shown.
            @Override
            public void onLoadMore() {
                ArrayList<QuanMsgModel> shown = adapter.getItems();
                if (!shown.isEmpty()) {
                    loadMessages(shown.get(shown.size() - 1).createTime);
                }
            }

            @Override
            public void onRefresh() {
                loadMessages(0);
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
        // The request is sent before showLoading is called; showMessage or onError hides the
        // loading view again.
        this.reloadFirst();
        this.showLoading();
    }

    private static boolean needRefresh = false;

    private final MsgCountPushReceiver pushReceiver = new MsgCountPushReceiver();

    @Override
    protected void onPause() {
        // Unregistering here pairs with the registration in onResume, so the receiver is active
        // only while the screen is in front.
        this.unregisterReceiver(pushReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (needRefresh) {
            needRefresh = false;
            reloadFirst();
        }
        IntentFilter f = new IntentFilter();
        // Same action that QuanListActivity listens for.
        f.addAction("PUSH_QUANCOUNT_REFRSH_UI_ACTION");
        this.registerReceiver(pushReceiver, f);
        super.onResume();
    }
}
