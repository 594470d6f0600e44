/*
 * Shows a help page: a web view loads the URL passed under BUNDLE_ESHOP, and a hotline button
 * opens a call dialog. The web view is built in code from the application instance and added to
 * the container after its settings are applied. On destroy it is removed from the container and
 * then destroyed.
 */
package com.telrivel.peacantdoctor.eshop.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.popup.CallDialog;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.web.NongysWebView;

public class GoldRuleActivity extends BaseActivity {

    private FrameLayout webContainer;
    private NongysWebView webView;
    /**
     * Stays empty unless the extras carry BUNDLE_ESHOP, in which case loadUrl receives an empty
     * string.
     */
    private String url = "";
    private View hotlineButton;

    @Override
    protected void initData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null){
            this.url = bundle.getString("BUNDLE_ESHOP","");
        }
        super.initData();
    }

    @Override
    protected void initViews() {
        super.initViews();

        setContentView(R.layout.activity_gold_rule);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.applyStatusBar(this);
        titleBar.setTitle("帮助须知");
        titleBar.hideSubmitButton();

        webContainer = (FrameLayout) findViewById(R.id.web_container);
        hotlineButton = findViewById(R.id.hotline);
        hotlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallDialog callDialog = new CallDialog(GoldRuleActivity.this,
                        "4001234567","400-1234-567","是否拨打免费客服热线阐述您的问题");
                callDialog.show();
            }
        });

        // Created after setContentView and added to webContainer once configured, so it fills that
        // frame.
        webView = new NongysWebView(PDApplication.getInstance(),this);
        webView.loadUrl(url);

        //缓存
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setAppCacheEnabled(true);/*H5(APPCache)缓存*/
        // 50*1024*1024 = 52,428,800 bytes, a 50 MB cap for the HTML5 application cache.
        webView.getSettings().setAppCacheMaxSize(50*1024*1024);/*H5(APPCache)缓存*/
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);/*弹出窗口*/
        webContainer.addView(webView);
    }

    @Override
    public void onDestroy() {
        if (webContainer != null) {
            // The web view is detached from its container before destroy is called.
            webContainer.removeAllViews();
            if (webView != null) {
                webView.destroy();
            }
        }
        super.onDestroy();
    }
}
