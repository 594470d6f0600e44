/*
 * Lists the comments of one article, given as the "id" extra, and lets the user post a comment or
 * a reply to one. Pages of 15 are fetched through loadComments: refresh and the first load start
 * at offset 0 with no cursor, while load-more passes the adapter's item count and last comment id.
 * Each parsed comment is stamped with this activity's article id before the adapter receives it. A
 * reply chosen from the list is stored in replyTarget, sent with the next post and then cleared,
 * and a successful post reloads the first page.
 */
package com.telrivel.peacantdoctor.article.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.article.AddCommentRequest;
import com.telrivel.peacantdoctor.article.CommentListRequest;
import com.telrivel.peacantdoctor.article.model.ArticleCmtModel;
import com.telrivel.peacantdoctor.article.widget.ReplyListener;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleCmtListActivity extends BaseSlideActivity implements ReplyListener,View.OnClickListener {
    private PullRefreshLayout refreshLayout;
    private ArticleCmtAdapter adapter;
    /**
     * Stays 0 when the intent carries no extras.
     */
    private int articleId = 0;

    /**
     * Comment id sent as cmtid with the next post; null before any reply and empty after a post.
     */
    private String replyTarget;

    private EditText commentInput;
    private TextView submitButton;

    private void loadComments(final int offset, final int limit, int articleId, int lastId) {
        CommentListRequest req;

        // A positive lastId selects the cursor-based request used for load-more; refresh passes
        // -1, so the plain offset request is built.
        if (lastId > 0) {
            req = new CommentListRequest(offset, limit, articleId, lastId);
        } else {
            req = new CommentListRequest(offset, limit, articleId);
        }

        pageHelper.request(req, new ApiResponse() {
            ArrayList<ArticleCmtModel> cmtModels;

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // Stops the spinner whether this was a refresh or a load-more.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void showMessage(String content, boolean isFromCache) {
                super.showMessage(content, isFromCache);
                // Page size is fixed at 15 here, matching the limit every caller passes.
                adapter.loadPage(offset == 0, 15, refreshLayout, cmtModels);
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache)
                    throws JSONException {
                super.parseBody(body, fromCache);

                JSONArray cmt = body.optJSONArray("list");
                cmtModels = new ArrayList<>();

                if (null != cmt) {
                    for (int i = 0; i < cmt.length(); i++) {
                        ArticleCmtModel cmtModel = new ArticleCmtModel(cmt.optJSONObject(i));
                        // Each comment gets the activity's article id, whatever the JSON held.
                        cmtModel.articleId = ArticleCmtListActivity.this.articleId;
                        cmtModels.add(cmtModel);
                    }
                }
            }
        });
    }

    @Override
    public void onReply(String userName, String commentId) {
        commentInput.setFocusable(true);
        commentInput.setFocusableInTouchMode(true);
        showKeyBoard(commentInput);
        // Kept until the next submit, where it becomes the cmtid parameter.
        replyTarget = commentId;
    }

    private void postComment(int articleId, String text, String replyId) {
        ApiRequest req = new AddCommentRequest();
        req.addParam("articleid", articleId + "");
        req.addParam("content", text);
        // For a plain comment replyId is null before any reply was chosen, or empty after one was
        // sent.
        req.addParam("cmtid", replyId);

        showLoading("发送中...");

        pageHelper.request(req, new ApiResponse() {

            @Override
            public void showMessage(String content, boolean isFromCache) {
                // isFromCache is passed on as false whatever the response reported.
                super.showMessage(content, false);
                if (errNo == 0) {
                    commentInput.setText("");
                    // On success the list is reloaded from the top without a cursor.
                    loadComments(0, 15, ArticleCmtListActivity.this.articleId, -1);
                }
                // Loading and keyboard are hidden whether or not the post succeeded.
                hideLoading();
                hideKeyBoardInContent();
            }

        });
    }

    public void hideKeyBoardView(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService
                (Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for both the given view's window and the decor view's window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().
                getWindowToken(), 0);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 when the key is absent, so articleId then stays 0.
            articleId = bundle.getInt("id");
        }
        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_article_comment);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.titleBar);
        titleBar.hideSubmitButton();
        refreshLayout = (PullRefreshLayout) findViewById(R.id.cmt_refresh_view);

        adapter = new ArticleCmtAdapter(this, this);
        refreshLayout.setAdapter(adapter);
        titleBar.setTitle(R.string.cmt_title);

        refreshLayout.setOnVerticalRefreshListener(new IVerticalRefreshListener() {
            @Override
            public void onLoadMore() {
                // Offset is the item count and the cursor is the adapter's last comment id.
                loadComments(adapter.getItemCount(), 15, articleId, adapter.getLastId());
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onRefresh() {
                loadComments(0, 15, articleId, -1);
            }

            @Override
            public void setRefreshing(boolean isRefresh) {

            }
        });

        commentInput = (EditText) findViewById(R.id.input);
        submitButton = (TextView) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        hideKeyBoardInContent();

        // The first page loads as soon as the views exist, without the pull spinner.
        loadComments(0, 15, articleId, -1);
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps are ignored, so one tap posts once.
        if (RequestThrottle.isRapidClick()) return;
        if (view == submitButton) {
            postComment(articleId, commentInput.getText().toString(), replyTarget);
            // Clearing the target after each submit makes the next post a plain comment unless a
            // new reply is chosen.
            replyTarget = "";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
