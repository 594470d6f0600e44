/*
 * Screen that hosts a NongysWebView under a title bar with an optional share button. initData
 * reads the URL, title, summary, image and share-button flag from the intent. onCreate then loads
 * the URL through the web view that initViews creates. The page can replace the share values
 * through setShareParams, and needReloadOnResume makes onResume sync cookies and reload. An
 * EventBus StringWrapper matching this activity's tag finishes it.
 */
package com.telrivel.peacantdoctor.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.model2.StringWrapper;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.share.ShareContent;
import com.telrivel.peacantdoctor.share.ShareMenuPopupWindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NongysWebViewActivity extends BaseActivity {

    ShareContent shareInfo;
    private FrameLayout webContainer;
    private NongysWebView webView;
    private String url;
    private String content;
    private String title;
    private String imageUrl;
    private boolean showShareButton = false;

    /**
     * Static and shared by every instance. It is not reset here, so each later resume reloads
     * again.
     */
    public static boolean needReloadOnResume = false;

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            imageUrl = bundle.getString("BUNDLE_COMMON_WEBVIEW_IMAGE", "");
            content = bundle.getString("BUNDLE_COMMON_WEBVIEW_CONTENT", "");
            title = bundle.getString("BUNDLE_COMMON_WEBVIEW_TITLE", "");
            url = bundle.getString("BUNDLE_COMMON_WEBVIEW_URL", "");
            showShareButton = bundle.getBoolean("BUNDLE_COMMON_WEBVIEW_SHOWTITLE_SHARE", false);
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_common_web_view);
        shareInfo = new ShareContent();

        titleBar = (BaseTitleBar) findViewById(R.id.common_title);
        titleBar.setTitle(title);
        titleBar.setActionsVisible(true);

        if (!showShareButton) {
            titleBar.hideSubmitButton();
        } else {
            titleBar.showSubmitButton();
            titleBar.setSubmitButtonText("分享");
        }

        // Values are read at click time, so ones set by setShareParams take effect. An empty title
        // or summary falls back to the URL.
        titleBar.setSubmitOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareInfo.imageUrl = imageUrl;
                shareInfo.title = android.text.TextUtils.isEmpty(title) ? url : title;
                shareInfo.summary = android.text.TextUtils.isEmpty(content) ? url : content;
                shareInfo.circleTitle = android.text.TextUtils.isEmpty(title) ? url : title;
                shareInfo.setUrl(url);

                ShareMenuPopupWindow shareMenuPopupWindow = new ShareMenuPopupWindow(NongysWebViewActivity.this, shareInfo);
                shareMenuPopupWindow.show();
            }
        });

        // The web view gets the application context, with this activity passed as its host.
        webView = new NongysWebView(PDApplication.getAppContext(), this);
        webContainer = (FrameLayout) findViewById(R.id.webContainer);
        webContainer.addView(webView);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // webView is assigned only in initViews, which must already have run inside
        // super.onCreate.
        webView.loadUrl(url);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // The web view is detached from the layout before it is destroyed.
        if (webContainer != null) {
            webContainer.removeAllViews();
            if (webView != null) {
                webView.destroy();
            }
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The inherited back handling goes first; after that, back steps through the page history
        // before leaving.
        if (handleBackKey(keyCode, event)) {
            return true;
        } else if ((webView != null) && (keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Also replaces url, which onNewIntent reloads instead of reading the new intent's extras.
     */
    public void setShareParams(String title, String content, String url, String imageUrl) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        webView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        // Cookies are synced before the reload so the page gets the current values.
        if (needReloadOnResume) {
            webView.syncCookies();
            webView.reload();
        }
        super.onResume();
    }

    @Subscribe
    public void baseActiviyFinish(StringWrapper stringWrapper) {
        if (getActivityTag().equals(stringWrapper.value)) {
            finish();
        }
    }
}
