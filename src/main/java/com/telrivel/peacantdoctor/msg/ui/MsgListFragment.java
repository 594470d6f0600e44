/*
 * Shows the user's messages in a pull-to-refresh list with an empty-state view. initViews wires up
 * the layout, adapter and refresh listener, then loads the first page. Pull-to-refresh and the
 * activity's clear action also call loadMessages(0), while a card tap calls it with that message's
 * time. Each parsed response zeroes the cached reply, trends and notice counts and fills the
 * adapter. It then posts PushMsgRequest so the host activity re-reads counts, and updates the
 * empty view.
 */
package com.telrivel.peacantdoctor.msg.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseFragment;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.msg.model.MsgModel;
import com.telrivel.peacantdoctor.msg.widget.MsgClickListener;
import com.telrivel.peacantdoctor.push.model.PushMsgModel;
import com.telrivel.peacantdoctor.pushmsg.PushMsgRequest;
import com.telrivel.peacantdoctor.usermsg.AllUserMsgRequest;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表
 */
public class MsgListFragment extends BaseFragment implements MsgClickListener, View.OnClickListener {
    private MsgListAdapter adapter;
    private PullRefreshLayout refreshLayout;
    private RelativeLayout emptyView;

    /**
     * The empty view shows only when the adapter holds no items and refreshLayout.isLoading() is
     * false.
     */
    private void updateEmptyView() {
        emptyView.setVisibility(adapter.getItemCount() == 0 && !refreshLayout.isLoading() ? View.VISIBLE : View.GONE);
    }

    /**
     * A fromTime of 0 loads the first page and replaces the list. Any other value is sent as
     * pretime. Each request asks for 15 items ("rn").
     */
    public void loadMessages(final long fromTime) {
        // fromTime is sent as decimal text, so 0 becomes "0" and 12345 becomes "12345".
        final ApiRequest request = new AllUserMsgRequest();
        request.addParam("rn", "15");
        request.addParam("pretime", fromTime + "");
        getBaseActivity().pageHelper.request(request, new ApiResponse() {
            // Filled by parseBody and handed to the adapter in showMessage. A fresh list per
            // request keeps the results of overlapping requests apart.
            ArrayList<MsgModel> models = new ArrayList<>();

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // Only first-page loads stop the pull-down spinner on error. The empty view is
                // then recomputed against the current loading state.
                if (fromTime == 0) {
                    refreshLayout.setRefreshing(false);
                }
                updateEmptyView();
            }

            @Override
            public void showMessage(String message, boolean isFromCache) {
                super.showMessage(message, isFromCache);
                // The first argument is true only for fromTime 0, which marks a first-page load.
                adapter.loadPage(fromTime == 0, 1, refreshLayout, models);
                // MsgListActivity.msgCleanEvent receives this and refreshes its cached counts.
                EventBus.getDefault().post(new PushMsgRequest(new PushMsgModel()));
                updateEmptyView();
            }

            @Override
            public void parseBody(JSONObject jb, boolean cache) throws JSONException {
                super.parseBody(jb, cache);
                // All three counts are zeroed before the list is read, so a body with no "list"
                // array still clears them.
                PushMsgModel.updateReplyCount(0);
                PushMsgModel.updateTrendsCount(0);
                PushMsgModel.updateNoticeCount(0);
                // A missing "list" leaves models empty, and the page then loads with no items. A
                // non-object element reaches the MsgModel constructor as null.
                JSONArray datas = jb.optJSONArray("list");
                if (datas != null) {
                    for (int i = 0; i < datas.length(); i++) {
                        models.add(new MsgModel(datas.optJSONObject(i)));
                    }
                }
            }
        });

    }

    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void setRefreshing(boolean refreshing) {

        }

        @Override
        public void onRefresh() {
            // Pulling down reloads the first page, replacing the current items.
            loadMessages(0);
        }

        @Override
        public void onLoadMore() {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_msg_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        refreshLayout = (PullRefreshLayout) findView(R.id.layout_refresh);
        refreshLayout.setPreLoad(10);
        // The fragment is passed as the MsgClickListener so card taps come back to onMsgClick.
        adapter = new MsgListAdapter(getBaseActivity(), this);
        emptyView = (RelativeLayout) findView(R.id.layout_empty);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        // The first page is requested as soon as the views exist.
        loadMessages(0);
    }

    @Override
    public void onMsgClick(MsgModel model) {
        // A card tap requests the messages whose pretime is that message's time.
        loadMessages(model.time);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        RequestThrottle.isRapidClick();
    }

}
