/*
 * WebView that wires anonymous web and chrome clients to abstract hooks a subclass implements:
 * cookie supply, URL overriding, the bridge scheme and bridge calls. It also overlays a thin
 * progress line that stays at the visible top, enables JavaScript, and hands http and https
 * downloads to an external app. setupWebView runs from the constructor, so onCookieMap is called
 * before the subclass's own fields are set.
 */
package com.telrivel.peacantdoctor.base.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.LineProgressBar;
import com.telrivel.peacantdoctor.utils.DensityUtils;

import java.util.HashMap;

public abstract class CommonWebView extends WebView {
    private BaseWebViewClient webViewClient;
    private BaseWebChromeClient chromeClient;

    private LineProgressBar progressBar;

    public CommonWebView(Context context, BaseActivity delegate) {
        super(context, null, android.R.attr.webViewStyle);
        setupWebView(delegate);
    }

    private void setupWebView(BaseActivity delegate) {
        // The client's constructor calls onCookieMap at once through loadCookies.
        webViewClient = new BaseWebViewClient() {
            @Override
            protected void fetchCookies(HashMap<String, String> overrideCookies) {
                onCookieMap(overrideCookies);
            }

            @Override
            protected boolean handleUrl(WebView view, String url) {
                return onUrlOverride(view, url);
            }
        };
        setWebViewClient(webViewClient);

        chromeClient = new BaseWebChromeClient(delegate) {
            @Override
            protected String getScheme() {
                // The base URL doubles as the bridge scheme: any alert whose text contains it
                // becomes a bridge call.
                return getBaseUrl();
            }

            @Override
            protected boolean onBridgeCall(HashMap<String, String[]> form, String pathName) {
                return onJsCall(form, pathName);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides; any lower value shows it again and sets the percent, so a
                // new page load brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setPercent(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        };
        setWebChromeClient(chromeClient);

        progressBar = new LineProgressBar(getContext());
        // A 3 dp bar at the top-left, laid out with AbsoluteLayout params so onScrollChanged can
        // move it.
        AbsoluteLayout.LayoutParams progParams = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(3.0F), 0, 0);
        addView(progressBar, progParams);

        WebSettings webSettings = getSettings();
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);

        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only http and https links are handed on; null and other schemes are dropped.
                if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
                    // 不支持的URL，直接忽略
                    return;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK lets the start work when the view's context is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
    }

    protected abstract String getBaseUrl();

    protected abstract void onCookieMap(HashMap<String, String> collector);

    protected abstract boolean onUrlOverride(WebView view, String url);

    protected abstract boolean onJsCall(HashMap<String, String[]> form, String pathName);

    /**
     * Runs onCookieMap again, and a non-empty result replaces all stored cookies.
     */
    public void syncCookies() {
        webViewClient.loadCookies();
    }

    @Override
    public void destroy() {
        // Clients are detached first so no callbacks reach them during teardown.
        setWebViewClient(null);
        setWebChromeClient(null);
        super.destroy();
    }

    public final BaseActivity getBaseActivity() {
        // Can be null once the activity is collected, since the chrome client holds it weakly.
        return chromeClient.getActivity();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Offsetting the bar by the scroll position keeps it at the visible top instead of
        // scrolling away with the content.
        AbsoluteLayout.LayoutParams progParams = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        progParams.x = l;
        progParams.y = t;
        progressBar.setLayoutParams(progParams);
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
