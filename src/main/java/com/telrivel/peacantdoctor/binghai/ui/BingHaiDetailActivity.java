/*
 * Shows one article in a web view with JavaScript on, zoom off and form data not saved. It loads
 * the page for articleId, with title shown in the title bar. The back key steps through the page
 * history first and leaves the key to the activity when there is no history.
 */
package com.telrivel.peacantdoctor.binghai.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;
import com.telrivel.peacantdoctor.base.ui.BaseWebViewClient;

public class BingHaiDetailActivity extends BaseSlideActivity {

    /**
     * Both static fields must be set before the activity starts, because initLayout reads them
     * once.
     */
    public static String title;
    public static String articleId;

    WebView webView;

    protected void initLayout() {
        setContentView(R.layout.activity_binghai_detail);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.hideSubmitButton();
        titleBar.setTitle(title);

        webView = (WebView) findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);

        webView.setWebViewClient(new BaseWebViewClient(this));
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl("http://www.crop-help.example/binghai/web?id=" + articleId);

        // The listener is attached to the web view, so it receives key presses while the web view
        // has focus.
        webView.setOnKeyListener(new DetailKeyListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
    }

    /**
     * The back key steps back in the page history while there is one.
     */
    static class DetailKeyListener implements View.OnKeyListener {
        private final BingHaiDetailActivity activity;

        DetailKeyListener(BingHaiDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                    && activity.webView.canGoBack()) {
                activity.webView.goBack();
                return true;
            }
            // Returning false for key-up events, for other keys, or when there is no history lets
            // the activity handle the key as usual.
            return false;
        }
    }
}
