/*
 * Shows one topic with its comments in a pull-to-refresh list, and posts new comments to that
 * topic. A refresh asks for the topic plus its first comments and puts the topic at row 0. Loading
 * more asks only for comments and passes how many comment rows are already shown. Each response is
 * parsed into a list in parseBody and handed to QuanDetailAdapter in showMessage, which also hides
 * the loading view. The send button posts the input text for the same topic id and, on success,
 * loads the comments after the ones shown.
 */
package com.telrivel.peacantdoctor.quan.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.community.request.CommentListRequest;
import com.telrivel.peacantdoctor.community.request.CommentSubmitRequest;
import com.telrivel.peacantdoctor.community.request.TopicRequest;
import com.telrivel.peacantdoctor.quan.model.QuanCmtModel;
import com.telrivel.peacantdoctor.quan.model.QuanModel;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuanDetailActivity extends BaseSlideActivity implements View.OnClickListener, QuanCmtClickListener {

    private View sendButton;
    /**
     * Topic id from the launching intent's BUNDLE_ID extra. It stays 0 when no extras are present,
     * and every request sends it.
     */
    private int topicId;
    private QuanDetailAdapter adapter;
    private PullRefreshLayout refreshLayout;
    private EditText commentInput;

    /**
     * Static, so it outlives this screen instance; onResume clears it and reloads the topic when
     * it is set.
     */
    private static boolean needReload = false;

    /**
     * firstId 0 means a full reload through TopicRequest. Any other value asks CommentListRequest
     * for 15 comments after that many rows. refresh decides whether the topic row is added and is
     * passed on to the adapter.
     */
    private void loadComments(final int firstId, final boolean refresh) {
        ApiRequest request;
        if (firstId == 0) {
            request = new TopicRequest(15);
            request.addParam("id", topicId + "");
        } else {
            request = new CommentListRequest(15, firstId);
            request.addParam("tid", topicId + "");
        }
        pageHelper.request(request, new ApiResponse() {
            // Filled in parseBody and read in showMessage of the same response object.
            private ArrayList<Object> items;

            @Override
            public void onError(VolleyError error) {
                // The refresh spinner is stopped only for refresh loads; a failed load-more leaves
                // it as it is.
                if(refresh) {
                    refreshLayout.setRefreshing(false);
                }
                hideLoading();
                super.onError(error);
            }

            @Override
            public void showMessage(String msg, boolean bySyncData) {
                // Hands the parsed rows to the adapter with the refresh flag and a page size of
                // 15, the same size the requests use.
                adapter.loadPage(refresh, 15, refreshLayout, items);
                hideLoading();
            }

            @Override
            public void parseBody(JSONObject body, boolean bySyncData) throws JSONException {
                super.parseBody(body, bySyncData);
                // Recreated on every parse, so a response with a nonzero errNo yields an empty
                // list rather than rows from an earlier response.
                items = new ArrayList<>();
                if (errNo == 0) {
                    if (refresh) {
                        // The topic becomes row 0 only on refresh, and QuanDetailAdapter relies on
                        // that to give position 0 the detail card.
                        items.add(new QuanModel(body.optJSONObject("topic")));
                    }
                    JSONArray list = body.optJSONArray("comments");
                    if (list != null) {
                        for (int i = 0; i < list.length(); i++) {
                            QuanCmtModel item = new QuanCmtModel((JSONObject) list.get(i));
                            items.add(item);
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onCmtClick(QuanCmtModel c) {
        this.adapter.removeItem(c);
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            topicId = bundle.getInt("BUNDLE_ID", 0);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_quan_detail);
        this.commentInput = (EditText) this.findViewById(R.id.comment_input);
        sendButton = this.findViewById(R.id.send_button);
        sendButton.setOnClickListener(this);
        BaseTitleBar titleBar = (BaseTitleBar) this.findViewById(R.id.layout_title);
        titleBar.hideSubmitButton();
        titleBar.setTitle("田园圈");
        this.refreshLayout = (PullRefreshLayout) this.findViewById(R.id.refresh_layout);
        titleBar.setGotoTop(this.refreshLayout);
        refreshLayout.setPreLoad(10);
        adapter = new QuanDetailAdapter(this, this);
        refreshLayout.setAdapter(adapter);
        this.refreshLayout.setOnVerticalRefreshListener(new IVerticalRefreshListener() {

            @Override
            public void onLoadMore() {
                // Row 0 is the topic, so the count minus one is the number of comments shown; with
                // the topic and 15 comments this passes 15.
                loadComments(adapter.getItemCount() - 1, false);
            }

            @Override
            public void onRefresh() {
                loadComments(0, true);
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
        // The loading view is hidden again by showMessage or onError of the response.
        this.showLoading();
        loadComments(0, true);
    }

    @Override
    public void onClick(View v) {
        // The key combines topic id and text, so the same text to the same topic is blocked for
        // 10000 ms, while different text goes through once the rapid-click check passes.
        final String key = QuanDetailActivity.class.getSimpleName() + topicId + this.commentInput.getText().toString();
        if (RequestThrottle.isRapidClick() || RequestThrottle.isRepeatRequest(key, 10000l)) return;
        if (v == this.sendButton) {
            ApiRequest request = new CommentSubmitRequest();
            request.addParam("tid", topicId + "");
            request.addParam("content", this.commentInput.getText().toString());
            pageHelper.request(request, new ApiResponse() {

                @Override
                public void showMessage(String msg, boolean bySyncData) {
                    super.showMessage(msg, bySyncData);
                    if (errNo == 0) {
                        commentInput.setText("");
                        ToastHelper toaster = ToastHelper.getInstance();
                        toaster.setText("发送成功！");
                        toaster.show();
                        hideKeyBoardInContent();
                        // Dropping the key lets the same text be sent again right away after a
                        // success.
                        RequestThrottle.remove(key);
                        // Loads the comments after the ones shown, so the new one is appended
                        // without reloading the topic.
                        loadComments(adapter.getItemCount() - 1, false);
                    }
                }

            });
        }
    }

    @Override
    protected void onResume() {
        if (this.needReload) {
            // The flag is cleared before reloading, so each setting of it causes a single reload.
            needReload = false;
            loadComments(0, true);
        }
        super.onResume();
    }

}
