/*
 * Shows one comment with its replies and lets the user answer either the comment or a single
 * reply. loadComment fetches the comment first and, only once it parses into cmtModel, starts
 * loadReplies; every first page puts cmtModel at row 0, ahead of the RetweetModel replies. Cards
 * report taps through onReply, which records replyToId, and onClick sends the text with that id or
 * the comment id, after which sendReply reloads the replies from the start.
 */
package com.telrivel.peacantdoctor.article.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.article.AddCommentRequest;
import com.telrivel.peacantdoctor.article.CommentInfoRequest;
import com.telrivel.peacantdoctor.article.model.ArticleCmtModel;
import com.telrivel.peacantdoctor.article.model.RetweetModel;
import com.telrivel.peacantdoctor.article.widget.ReplyListener;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleReplayCmtActivity extends BaseActivity implements View.OnClickListener,ReplyListener {

    private ReplayCmtAdapter adapter;
    private PullRefreshLayout refreshLayout;
    private TextView sendButton;
    private EditText inputEdit;
    private ArticleCmtModel cmtModel;
    private int cmtId;
    private int articleId;
    /**
     * Set by onReply and cleared after each send; empty means the next reply goes to the main
     * comment.
     */
    private String replyToId;
    private BaseTitleBar titleBar3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras both ids stay 0, so the comment request is made with "0".
        if (bundle != null) {
            cmtId = bundle.getInt("id");
            articleId = bundle.getInt("ArticleID");
        }
        super.initData();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_article_replay_cmt);

        titleBar3 = (BaseTitleBar) findViewById(R.id.titlebar3);
        titleBar3.setTitle("评论详情");
        refreshLayout = (PullRefreshLayout) findViewById(R.id.cmtlist);
        refreshLayout.setAllowDragged(false);
        adapter = new ReplayCmtAdapter(this, this);
        refreshLayout.setAdapter(adapter);

        // Replies are not loaded here; loadComment starts them after the comment arrives, so the
        // header row is ready first.
        loadComment();

        inputEdit = (EditText) findViewById(R.id.message);
        sendButton = (TextView) findViewById(R.id.sendmsg);
        sendButton.setOnClickListener(this);

        hideKeyBoardInContent();

        refreshLayout.setOnVerticalRefreshListener(new IVerticalRefreshListener() {
            @Override
            public void onLoadMore() {
                // onLoadMore fetches the page after the rows already shown, keyed by the last row's
                // id. getItemCount includes the header, so after one full page the next start is
                // 16.
                loadReplies(adapter.getItemCount(), 15, cmtId, adapter.getLastId());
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
                // onRefresh starts again from the first page with no last id, which also puts the
                // header back at the top.
                loadReplies(0, 15, cmtId, "");
            }
        });
    }

    @Override
    public void onReply(String name, String replyId) {
        // The input is made focusable before the keyboard is shown for it, and replyId is kept
        // until the next send.
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        showKeyBoard(inputEdit);
        replyToId = replyId;
    }

    private void loadReplies(final int start, int count, int pid, String lastId) {
        // The parent comment id travels as a string together with the last seen id, the start
        // offset and the count.
        CommentInfoRequest request = new CommentInfoRequest(pid + "", lastId, start, count);
        pageHelper.request(request, new ApiResponse() {
            ArrayList<Object> replies;

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }

            @Override
            public void showMessage(String message, boolean isOldData) {
                super.showMessage(message, isOldData);
                // The page size given to the adapter is 15, and the first argument is true only
                // for a first page.
                adapter.loadPage(start == 0, 15, refreshLayout, replies);
            }

            @Override
            public void parseBody(JSONObject response, boolean isOldData) throws JSONException {
                super.parseBody(response, isOldData);
                // Rows are only built on success; a first page begins with cmtModel so the comment
                // stays on top, and a missing list yields just that header row.
                if (errNo == 0) {
                    replies = new ArrayList<>();
                    JSONArray repliesArr = response.optJSONArray("list");
                    if (start == 0) {
                        replies.add(cmtModel);
                    }
                    if (repliesArr != null) {
                        for (int i = 0; i < repliesArr.length(); i++) {
                            RetweetModel reply = new RetweetModel(repliesArr.optJSONObject(i));
                            replies.add(reply);
                        }
                    }
                }
            }
        });
    }

    private void sendReply(int articleid, String content, String pid) {
        // The parameters are articleid, the typed content and cmtid, which is the id being
        // answered.
        ApiRequest request = new AddCommentRequest();
        request.addParam("articleid", articleid + "");
        request.addParam("content", content);
        request.addParam("cmtid", pid);
        showLoading("发送中...");
        pageHelper.request(request, new ApiResponse() {
            @Override
            public void showMessage(String message, boolean isOldData) {
                // isOldData is forced to false for this response.
                super.showMessage(message, false);
                // On success the input is cleared and replies reload from the first page, which
                // puts the header row back on top.
                if (errNo == 0) {
                    inputEdit.setText("");
                    loadReplies(0, 15, cmtId, "");
                }
                // The loading dialog and keyboard are hidden whatever the result.
                hideLoading();
                hideKeyBoardInContent();
            }
        });
    }

    private void loadComment() {
        CommentInfoRequest request = new CommentInfoRequest(cmtId + "");
        pageHelper.request(request, new ApiResponse() {
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }

            @Override
            public void showMessage(String message, boolean isOldData) {
                super.showMessage(message, isOldData);
                // Replies only load once the comment has parsed, since each first page places
                // cmtModel at row 0.
                if (errNo == 0 && cmtModel != null) {
                    loadReplies(0, 15, cmtId, "");
                }
            }

            @Override
            public void parseBody(JSONObject response, boolean isOldData) throws JSONException {
                super.parseBody(response, isOldData);
                if (errNo == 0) {
                    JSONObject cmt = response.optJSONObject("info");
                    cmtModel = new ArticleCmtModel(cmt);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any request is made.
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        if (v == sendButton) {
            // With no reply chosen the text answers the main comment, so cmtId is sent as cmtid.
            if (TextUtils.isEmpty(replyToId)) {
                sendReply(articleId, inputEdit.getText().toString(), cmtId + "");
            } else {
                sendReply(articleId, inputEdit.getText().toString(), replyToId);
            }
            // Cleared at once, so the next send goes back to the main comment unless onReply runs
            // again.
            replyToId = "";
        }
    }
}
