/*
 * Shows a web page with a captcha bridge and passes its outcome back as the activity result. The
 * URL comes from the launching intent. The DWebView is built on the application context and placed
 * in webContainer, and the page loads after super.onCreate. An ErrorEvent received over EventBus,
 * registered from onCreate to onDestroy, ends the screen. Code 0 gives result 0; any other code
 * toasts the message and gives -1, and the launching intent is returned either way.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.user.api.CaptchaBridge;
import com.telrivel.peacantdoctor.user.event.ErrorEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import wendu.dsbridge.DWebView;

public class SpinVcodeActivity extends BaseActivity {

    private FrameLayout webContainer;
    private String url;

    private DWebView webView;

    @Override
    protected void initData() {
        super.initData();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // With no extras at all url stays null; extras without the key give an empty string.
            url = extras.getString("BUNDLE_COMMON_WEBVIEW_URL", "");
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        // The captcha screen can't be dismissed with a swipe gesture.
        return false;
    }

    @Override
    protected void initViews() {
        setContentView(2131361938);
        titleBar = (BaseTitleBar) findViewById(R.id.titleBar);
        titleBar.setTitle("验证后发送验证码");
        titleBar.setActionsVisible(true);
        // The view is built on the application context rather than this activity, and
        // CaptchaBridge is registered with a null namespace so page scripts can call it.
        webView = new DWebView(PDApplication.getInstance());
        webView.addJavascriptObject(new CaptchaBridge(), null);
        webContainer = (FrameLayout) findViewById(R.id.webContainer);
        webContainer.addView(webView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // webView must already exist here, since it is used straight after super.onCreate.
        webView.loadUrl(url);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The null check covers a screen whose web view was never created.
        WebView view = this.webView;
        if (null != view) {
            view.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Subscribe
    public void onSpinVcodeEvent(ErrorEvent event) {
        int resultCode;
        Intent resultIntent = getIntent();
        if (event.code == 0) {
            resultCode = 0;
        } else {
            ToastHelper toastHelper = ToastHelper.getInstance();
            toastHelper.setText(event.message);
            toastHelper.show();
            resultCode = -1;
        }
        setResult(resultCode, resultIntent);
        finish();
    }
}
