/*
 * Shows a paged list of chat dialogues, with pull-to-refresh, load-more and a title-bar button
 * that marks all chats as read. initViews creates the adapter and starts the first load. Each
 * response updates the page number and time cursor that the next load-more sends. A receiver for
 * the chat push action is registered in onCreate and unregistered in onDestroy, and
 * removeChatModel drops dialogues by question id. The list is redrawn on resume.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.net.CustomUrlRequestE;
import com.telrivel.peacantdoctor.base.ChatStateManager;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.push.model.SpChatPushModel;
import com.telrivel.peacantdoctor.push.ui.SpQuestionPushReceiver;
import com.telrivel.peacantdoctor.question.model.DialogueModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogueListActivity extends BaseActivity {

    private SpQuestionPushReceiver pushReceiver = new SpQuestionPushReceiver();
    private DialogueListAdapter adapter;
    private PullRefreshLayout refreshLayout;

    /**
     * Paging cursor taken from the latest response and sent only on load-more, so a refresh always
     * starts over.
     */
    private int pageNumber = 0;
    private long preTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(pushReceiver, new IntentFilter("PUSH_SPCHAT_ACTION"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding on resume shows read states that may have changed while the screen was hidden.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(pushReceiver);
        super.onDestroy();
    }

    private void loadChatList(final boolean refresh) {
        ApiRequest request = new CustomUrlRequestE("http://www.service-host.example/payquestion/chatlist");
        // 15 dialogues are requested per page.
        request.addParam("rn", 15 + "");
        // A refresh sends no page number or time, so the first page comes back.
        if (!refresh) {
            request.addParam("pn", pageNumber + "");
            request.addParam("preTime", preTime + "");
        }
        pageHelper.request(request, new ApiResponse() {
            ArrayList<DialogueModel> parsedModels = new ArrayList<>();

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                if (refresh) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void showMessage(String msg, boolean isFromCache) {
                super.showMessage(msg, isFromCache);
                // pageNum, preTime and hasMore come from the response. The local preTime shadows
                // the field, which is why the assignment is qualified. The cursor is stored even
                // when errNo is non-zero.
                pageNumber = pageNum;
                DialogueListActivity.this.preTime = preTime;
                if (errNo == 0) {
                    // When hasMore is false the list is marked as finished; a refresh replaces the
                    // list instead of appending to it.
                    adapter.loadPageWithNoMore(refresh, !hasMore, refreshLayout, parsedModels, isFromCache);
                }
                // The indicator is stopped after both refreshes and load-mores.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void parseBody(final JSONObject bodyObject, final boolean isCache) throws JSONException {
                super.parseBody(bodyObject, isCache);
                JSONArray list = bodyObject.optJSONArray("list");
                DialogueModel model;

                final int length = list.length();
                for (int i = 0; i < length; ++i) {
                    model = new DialogueModel(list.getJSONObject(i));
                    parsedModels.add(model);
                }
            }
        });
    }

    /**
     * Removes the dialogues whose questionId equals the push's qid; it does nothing if the adapter
     * has not been created yet.
     */
    public void removeChatModel(final SpChatPushModel pushModel) {
        BaseRefreshAdapter listAdapter = this.adapter;
        if (listAdapter != null) {
            listAdapter.removeMatching(new BaseRefreshAdapter.ItemMatcher<DialogueModel>() {
                @Override
                public boolean matches(int position, DialogueModel model) {
                    return pushModel.qid == model.questionId;
                }
            });
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.base_list);

        titleBar = (BaseTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle("特约专家服务记录");
        titleBar.setSubmitButtonText("全部已读");
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state check replies on the main handler; only a true result redraws the list
                // and shows the confirmation toast.
                ChatStateManager.getInstance().checkChatState(new ChatStateManager.OnBoolResultListener() {
                    @Override
                    public void onBoolResult(boolean result) {
                        if (result) {
                            adapter.notifyDataSetChanged();
                            ToastHelper mToastHelper = ToastHelper.getInstance();
                            mToastHelper.setText("全部已读:)");
                            mToastHelper.show();
                        }
                    }
                }, pageHelper.getMainHandler());

            }
        });
        titleBar.applyStatusBar(this);

        refreshLayout = (PullRefreshLayout) findViewById(R.id.dialogue_recycle_view);
        refreshLayout.setAdapter(adapter = new DialogueListAdapter(this));
        // refreshListener is a field initialised with the object, so it already exists here.
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        refreshLayout.setRefreshing(true);
        loadChatList(true);
    }

    /**
     * onLoadMore continues from the stored cursor, and onRefresh reloads the first page.
     */
    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onLoadMore() {
            loadChatList(false);
        }

        @Override
        public void onRefresh() {
            loadChatList(true);
        }

        @Override
        public void setRefreshing(boolean refreshing) {

        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {

        }
    };
}
