/*
 * Shows the screen after a question is submitted: a list of articles fetched for that question,
 * plus a share popup opened at once. initData takes a count, the question id and two texts from
 * the intent. initViews builds the title bar, whose submit button opens
 * SubmitQuestionContentActivity. It then sets up a non-draggable list whose refresh listener
 * ignores every callback, starts loadArticles and shows the popup. loadArticles shows a loading
 * state that onError and showMessage both clear.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.article.model.ArticleModel;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.PullRefreshLayout;
import com.telrivel.peacantdoctor.net.PushResultRequest;
import com.telrivel.peacantdoctor.share.ShareContent;
import com.telrivel.peacantdoctor.share.SharePopupWindow;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.model.UserModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionSuccessActivity extends BaseActivity {
    /**
     * The two texts from the intent are reused as the share popup's title and summary.
     */
    private String content, extraText;
    private int count, questionId;
    private PullRefreshLayout refreshLayout;
    private QArticleListAdapter adapter;

    /**
     * Every callback is empty, so no pull or scroll on the list triggers a load.
     */
    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public void onLoadMore() {
        }

        @Override
        public void onRefresh() {
        }

        @Override
        public void setRefreshing(boolean refreshing) {
        }
    };

    @Override
    protected void initData() {
        super.initData();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Keys that are absent leave the ints at 0 and the strings at null.
            count = extras.getInt("BUNDLE_ICOUNT");
            questionId = extras.getInt("BUNDLE_QID");
            content = extras.getString("BUNDLE_CONTENT");
            extraText = extras.getString("BUNDLE_EXTRO");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_question_succ);

        this.titleBar = (BaseTitleBar) findViewById(R.id.titlebar);
        titleBar.setBackButtonText("关闭");
        titleBar.setTitle("提问");
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuestionSuccessActivity.this, SubmitQuestionContentActivity.class);
                startActivity(intent);
            }
        });
        titleBar.showSubmitButton();
        titleBar.setSubmitButtonText("继续提问");

        // The adapter is built with the count taken from the intent.
        adapter = new QArticleListAdapter(this, count);
        this.refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout_succ);
        refreshLayout.setAdapter(adapter);
        // Dragging is turned off, so the list cannot be pulled to refresh.
        refreshLayout.setAllowDragged(false);
        refreshLayout.setOnVerticalRefreshListener(refreshListener);
        loadArticles();

        final UserModel userModel = UserManager.getInstance().getUserModel();
        // The local content shadows the String field of the same name, which is why the field is
        // reached as this.content.
        ShareContent content = new ShareContent();
        content.title = this.content;
        content.summary = extraText;
        content.circleTitle = this.content;
        // The share link carries the current user's id as uid.
        content.setUrl("http://www.appserver.example/h5/invite?uid=" + userModel.userId);
        SharePopupWindow window = new SharePopupWindow(this, content);
        window.setPopupType(SharePopupWindow.SharePopupWindowType.question_succ);
        window.show();
    }

    private void loadArticles() {
        showLoading();

        ApiRequest request = new PushResultRequest();
        request.addParam("qid", questionId + "");
        pageHelper.request(request, new ApiResponse() {
            // One list per response object, which parseBody appends to and showMessage passes on.
            ArrayList<ArticleModel> articles = new ArrayList<>();

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // The loading state is cleared on error as well, so it does not stay on screen
                // when the request fails.
                hideLoading();
            }

            @Override
            public void showMessage(String message, boolean isFromCache) {
                super.showMessage(message, isFromCache);
                adapter.loadPageWithNoMore(true, true, refreshLayout, articles, isFromCache);
                hideLoading();
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
                super.parseBody(body, fromCache);

                // The list is parsed whether or not the body came from the cache.
                JSONArray array = body.optJSONArray("list");
                // A missing "list" counts as 0 entries, so an empty list still reaches the
                // adapter.
                int length = array == null ? 0 : array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    ArticleModel articleModel = new ArticleModel(jsonObject);
                    articles.add(articleModel);
                }
            }
        });
    }
}
