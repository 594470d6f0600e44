/*
 * Turns JavaScript alert() calls whose message contains a scheme string into native bridge calls.
 * The message is split into a method name and query parameters, the alert is cancelled, and the
 * subclass handles the call. Any other alert gets the default behaviour. The activity is held
 * weakly, and bridge calls fall back to a normal alert once it is gone or finishing.
 */
package com.telrivel.peacantdoctor.base.webview;

import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.utils.QueryParser;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

import java.lang.ref.WeakReference;
import java.util.HashMap;

abstract class BaseWebChromeClient extends WebChromeClient {
    private WeakReference<BaseActivity> activityRef;

    public BaseWebChromeClient(BaseActivity delegate) {
        activityRef = new WeakReference<BaseActivity>(delegate);
    }

    private String parseBridgeUrl(String sourceUrl, HashMap<String, String[]> form) {
        String method;
        int pos = sourceUrl.indexOf("?");
        if (pos > 0) {
            method = sourceUrl.substring(0, pos).replace(getScheme(), "");
            try {
                QueryParser.parse(form, sourceUrl.substring(pos + 1), "UTF-8");
            } catch (Exception ignored) {
            }
        } else {
            method = sourceUrl.replace(getScheme(), "");
        }
        return method;
    }

    protected abstract String getScheme();

    protected abstract boolean onBridgeCall(HashMap<String, String[]> form, String pathName);

    public final BaseActivity getActivity() {
        return activityRef.get();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // 防止过于频繁的调用
        if (!TextUtils.isEmpty(message) && message.contains(getScheme()) && RequestThrottle.isRapidClick()) {
            result.cancel();
            return true;
        }

        // 根据message是否含有Scheme值来决定是否发起桥梁调用
        if (TextUtils.isEmpty(message) || !message.contains(getScheme())) {
            return super.onJsAlert(view, url, message, result);
        }

        BaseActivity delegate = getActivity();
        if (delegate == null || delegate.isFinishing()) {
            return super.onJsAlert(view, url, message, result);
        }

        // 解析URL参数列表
        HashMap<String, String[]> form = new HashMap<String, String[]>();
        String bridge = parseBridgeUrl(message, form);

        // 未知的URL不予响应
        if (TextUtils.isEmpty(bridge)) {
            return super.onJsAlert(view, url, message, result);
        }

        // 取消alert，交给桥梁调用处理
        result.cancel();

        // The subclass result becomes the onJsAlert result; the alert is already cancelled either
        // way.
        return onBridgeCall(form, bridge);
    }
}
