/*
 * Shows one article in a WebView, with a native bar for comment, like and favorite counts, a share
 * popup and a comment input. The article id comes from the "id" extra or from a URL the page
 * navigates to. loadArticleDetail fetches the article data, rebuilds articleModel, fills the
 * shared ShareContent and then updates the bar labels. Liking and favoriting reload the details on
 * success, and a comment post reloads them after any response. The action bar and the input bar
 * swap visibility: the reply button shows the input, while touching the page or finishing a post
 * brings the action bar back.
 */
package com.telrivel.peacantdoctor.article.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.article.AddCommentRequest;
import com.telrivel.peacantdoctor.article.ArticleInfoRequest;
import com.telrivel.peacantdoctor.article.FavoriteSubmitRequest;
import com.telrivel.peacantdoctor.article.ZanArticleRequest;
import com.telrivel.peacantdoctor.article.model.ArticleModel;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.push.model.PushNotificationHelper;
import com.telrivel.peacantdoctor.share.ShareContent;
import com.telrivel.peacantdoctor.share.SharePopupWindow;
import com.telrivel.peacantdoctor.utils.Analytics;
import com.telrivel.peacantdoctor.utils.QueryParser;
import com.telrivel.peacantdoctor.utils.RequestThrottle;
import com.telrivel.peacantdoctor.web.NongysWebView;
import com.telrivel.peacantdoctor.web.WebInterface;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailActivity extends BaseSlideActivity
        implements View.OnClickListener {
    private NongysWebView webView;
    private int articleId = 0;
    /**
     * Value of the "fr" extra; when non-empty, frompush is added to both the page URL and the
     * detail request.
     */
    private String fromSource;
    private FrameLayout webContainer;
    SharePopupWindow sharePopup;
    /**
     * Passed to sharePopup at creation and updated in place by bindShareInfo.
     */
    ShareContent shareInfo;

    private TextView favButton;
    private TextView likeButton;
    private TextView commentButton;

    private View infoBar;
    private RelativeLayout inputBar;
    private RelativeLayout actionBar;

    private TextView replyButton;
    private EditText commentInput;

    /**
     * Null until the first detail response is parsed; toggleFavorite and the bar update return
     * early while it is null.
     */
    public ArticleModel articleModel;

    private void loadArticleDetail(boolean isFromPush) {
        ApiRequest request = new ArticleInfoRequest();
        request.addParam("id", "" + articleId);
        if (isFromPush) {
            // Marks the detail request as coming from a push.
            request.addParam("frompush", "1");
        }
        pageHelper.request(request, new ApiResponse() {
            @Override
            public void showMessage(String content, boolean isFromCache) {
                super.showMessage(content, isFromCache);
                // Nothing is shown before a model has been parsed.
                if (articleModel == null) {
                    return;
                }
                infoBar.setVisibility(View.VISIBLE);
                commentButton.setText(String.format("评论 %s", articleModel.commentCount));
                likeButton.setText(String.format("赞 %s", articleModel.likeCount));
                favButton.setText(articleModel.favorited ? "已收藏" : "收藏");
            }

            @Override
            public void parseBody(JSONObject body, boolean fromCache)
                    throws JSONException {
                super.parseBody(body, fromCache);

                JSONObject articleObj = body.optJSONObject("data");
                // Replaced on every response; optJSONObject passes null to the constructor when
                // "data" is missing.
                articleModel = new ArticleModel(articleObj);

                // Share fields are refilled on each reload, so they match the latest loaded
                // article.
                bindShareInfo();
            }
        });
    }

    private void postComment(int articleId, String text) {
        ApiRequest req = new AddCommentRequest();
        req.addParam("articleid", articleId + "");
        req.addParam("content", text);

        showLoading("发送中...");

        pageHelper.request(req, new ApiResponse() {

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                // Dismisses the loading dialog on a network error.
                hideLoading();
            }

            @Override
            public void showMessage(String content, boolean isFromCache) {
                super.showMessage(content, isFromCache);
                if (errNo == 0) {
                    // The input is cleared before the comment list opens, so it is empty when the
                    // user comes back.
                    commentInput.setText("");
                    Intent intent = new Intent();
                    intent.setClass(ArticleDetailActivity.this,
                            ArticleCmtListActivity.class);
                    intent.putExtra("id", ArticleDetailActivity.this.articleId);
                    startActivity(intent);

                    ToastHelper toast = ToastHelper.getInstance();
                    toast.setText("评论成功!");
                    toast.show();
                }
                hideLoading();
                // Details reload after every response, so the comment count is refreshed.
                loadArticleDetail(false);
                hideKeyBoardInContent();
                // Switches from the input bar back to the action bar.
                actionBar.setVisibility(View.VISIBLE);
                inputBar.setVisibility(View.GONE);
            }
        });
    }

    public static int parseArticleId(String url) {
        try {
            // Only the two article page prefixes are accepted; any other URL yields 0.
            if (!url.startsWith("http://www.app-host.example/weixinh5/question/Article?id=")
                    && !url.startsWith("http://www.app-host.example/article?id=")) {
                return 0;
            }

            int index = url.indexOf("?");
            HashMap<String, String[]> map = new HashMap<>();

            if (index > 0) {
                String query = url.substring(index + 1);
                try {
                    // Parse errors are ignored; an incomplete map just lacks the id key.
                    QueryParser.parse(map, query, "UTF-8");
                } catch (Exception ignored) {
                }
            }
            // Example: an accepted URL ending in ?id=42 maps id to ["42"] and returns 42. A
            // non-numeric id, a null url or any other exception falls through to 0.
            String[] array = map.get("id");
            if (array != null) {
                return Integer.valueOf(array[0]);
            }
        } catch (Throwable ignored) {
        }
        return 0;
    }

    private void bindShareInfo() {
        shareInfo.imageUrl = articleModel.imageUrl;
        // The same title fills both title fields.
        shareInfo.circleTitle = shareInfo.title = articleModel.title;
        shareInfo.summary = articleModel.summary;
        // The URL is built from the current articleId, so that id must already be set.
        shareInfo.setUrl(buildArticleUrl());
    }

    private void toggleFavorite() {
        if (articleModel == null) {
            return;
        }

        // The flag is the current state: 1 if the article is already favorited, 0 if not.
        FavoriteSubmitRequest req = new FavoriteSubmitRequest(articleId, articleModel.favorited ? 1 : 0);

        pageHelper.request(req, new ApiResponse() {

            @Override
            public void showMessage(String content, boolean isFromCache) {
                super.showMessage(content, isFromCache);
                if (errNo == 0) {
                    // Reloading refreshes the favorited label.
                    loadArticleDetail(false);
                }
            }

        });
    }

    private void toggleLike() {
        // Unlike toggleFavorite this needs only articleId, not articleModel.
        ZanArticleRequest req = new ZanArticleRequest(articleId);

        pageHelper.request(req, new ApiResponse() {

            @Override
            public void showMessage(String content, boolean isFromCache) {
                super.showMessage(content, isFromCache);
                if (errNo == 0) {
                    loadArticleDetail(false);
                }
            }

        });
    }

    public void onUrlChanged(String url) {
        int newId = parseArticleId(url);

        // A new positive id switches articles; a URL that yields 0, or the same id, only refreshes
        // the details.
        if (articleId != newId && newId > 0) {
            loadArticleById(newId);
        } else {
            loadArticleDetail(false);
        }
    }

    public void loadArticleById(int id) {
        // articleId is set first because buildArticleUrl reads it.
        articleId = id;
        webView.loadUrl(buildArticleUrl());
        loadArticleDetail(false);
    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            articleId = extras.getInt("id");
            // Defaults to empty when the key is absent.
            fromSource = extras.getString("fr", "");
        }

        super.initData();
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_article_detail);

        shareInfo = new ShareContent();
        sharePopup = new SharePopupWindow(this, shareInfo);
        sharePopup.setPopupType(SharePopupWindow.SharePopupWindowType.artcile);

        titleBar = (BaseTitleBar) findViewById(R.id.titleBar);
        titleBar.setTitle("致富经");
        titleBar.showSubmitButton();
        titleBar.setSubmitButtonText("分享");
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RequestThrottle.isRapidClick()) return;
                Analytics.onEvent("news_detail_share");
                sharePopup.show();
            }
        });

        infoBar = findViewById(R.id.rl_bottom_bar);

        // Built with the application instance and added to the container further down.
        webView = new NongysWebView(PDApplication.getInstance(), this);
        webContainer = (FrameLayout) findViewById(R.id.fl_web_container);

        inputBar = (RelativeLayout) findViewById(R.id.rl_input_bar);
        inputBar.setOnClickListener(this);

        actionBar = (RelativeLayout) findViewById(R.id.action_container);
        replyButton = (TextView) findViewById(R.id.btn_reply);
        replyButton.setOnClickListener(this);

        webContainer.addView(webView);

        commentInput = (EditText) findViewById(R.id.input);
        ((TextView) findViewById(R.id.btn_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RequestThrottle.isRapidClick()) return;
                postComment(articleId, commentInput.getText().toString());
            }
        });

        hideKeyBoardInContent();

        favButton = (TextView) findViewById(R.id.btn_fav);
        favButton.setOnClickListener(this);
        likeButton = (TextView) findViewById(R.id.btn_like);
        likeButton.setOnClickListener(this);
        commentButton = (TextView) findViewById(R.id.btn_comment);
        commentButton.setOnClickListener(this);

        // Replaces the listener set a few lines above, so like taps go straight to toggleLike and
        // never reach onClick.
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RequestThrottle.isRapidClick()) return;
                toggleLike();
            }
        });

        // Both the page URL and the detail request carry the push flag when fr was set.
        if (TextUtils.isEmpty(fromSource)) {
            webView.loadUrl(buildArticleUrl());
            loadArticleDetail(false);
        } else {
            webView.loadUrl(buildArticleUrl() + "&frompush=1");
            loadArticleDetail(true);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setAppCacheEnabled(true);
        // 50 MB
        webView.getSettings().setAppCacheMaxSize(52428800L);

        // Page scripts reach WebInterface under the name "Android"; it is given the article id as
        // it stands at this point.
        webView.addJavascriptInterface(new WebInterface(this, articleId), "Android");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the page hides the input bar and keyboard and brings back the
                // action bar.
                actionBar.setVisibility(View.VISIBLE);
                inputBar.setVisibility(View.GONE);
                hideKeyBoardInContent();
                // Returning false lets the WebView still handle the touch for scrolling and taps.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped.
        if (RequestThrottle.isRapidClick()) return;
        if (v == replyButton) {
            actionBar.setVisibility(View.GONE);
            // The input bar replaces the action bar, and the field takes focus before the keyboard
            // opens.
            inputBar.setVisibility(View.VISIBLE);
            commentInput.setFocusable(true);
            commentInput.requestFocus();
            showKeyBoard(commentInput);
        } else if (v == commentButton) {
            Intent intent = new Intent();
            intent.setClass(ArticleDetailActivity.this,
                    ArticleCmtListActivity.class);
            intent.putExtra("id", articleId);
            startActivity(intent);

        } else if (v == favButton) {
            Analytics.onEvent("news_detail_fav");
            toggleFavorite();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its container before destroy, and it is destroyed only when
        // the container exists.
        if (webContainer != null) {
            webContainer.removeAllViews();
            if (webView != null) {
                webView.destroy();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume, asks PushNotificationHelper to cancel by this article's id.
        PushNotificationHelper.cancelType2(articleId);
    }

    public String buildArticleUrl() {
        // Uses the same prefix that parseArticleId accepts, so a URL built here parses back to
        // articleId.
        return String.format("http://www.app-host.example/weixinh5/question/Article?id=%s", articleId);
    }
}
