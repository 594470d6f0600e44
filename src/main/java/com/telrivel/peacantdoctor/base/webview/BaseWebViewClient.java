/*
 * Copies cookies supplied by a subclass into the WebView cookie store when the client is built and
 * on each loadCookies call. URL overriding goes to the subclass. fetchCookies runs from this
 * constructor, so a subclass override runs before the subclass's own fields are initialised.
 */
package com.telrivel.peacantdoctor.base.webview;

import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telrivel.peacantdoctor.base.PDApplication;

import java.util.HashMap;
import java.util.Iterator;

abstract class BaseWebViewClient extends WebViewClient {
    public BaseWebViewClient() {
        loadCookies();
    }

    private void setCookies(HashMap<String, String> map) {
        CookieSyncManager.createInstance(PDApplication.getInstance());
        CookieManager manager = CookieManager.getInstance();
        // A null or empty map leaves existing cookies alone; a non-empty one first clears every
        // cookie, so each load replaces the whole set.
        if (map != null && map.size() > 0) {
            Iterator iterator = map.keySet().iterator();
            manager.removeAllCookie();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                String value = map.get(key);
                // Each entry is stored as key=value under the one fixed domain.
                manager.setCookie(".webapp.example", key + "=" + value);
            }
        }
        CookieSyncManager.getInstance().sync();
    }

    protected abstract void fetchCookies(HashMap<String, String> cookies);

    public void loadCookies() {
        HashMap<String, String> cookies = new HashMap<String, String>();
        fetchCookies(cookies);
        setCookies(cookies);
    }

    protected abstract boolean handleUrl(WebView view, String url);

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return handleUrl(view, url);
    }
}
