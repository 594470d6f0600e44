// Stand-in for DSBridge's DWebView (wendu.dsbridge; no registry this project builds from serves
// it): a WebView with a JavaScript-object bridge. Objects are added under a namespace (null for
// none); the page calls window._dsbridge.call("[namespace.]method", '{"data": arg, "_dscbstub": "callbackName"}'),
// which runs the object's @JavascriptInterface method: method(Object arg) answers at once as
// '{"code":0,"data":...}', method(Object arg, CompletionHandler h) answers later through
// h.complete(value), which calls window[callbackName](value) on the page.
package wendu.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> javaScriptObjects = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        super.addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        if (object != null) {
            javaScriptObjects.put(namespace == null ? "" : namespace, object);
        }
    }

    private void callJs(final String callback, final Object value) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String arg = JSONObject.quote(String.valueOf(value));
                if (value instanceof Number || value instanceof Boolean || value instanceof JSONObject) {
                    arg = String.valueOf(value);
                }
                evaluateJavascript("try{window[" + JSONObject.quote(callback) + "](" + arg + ");"
                        + "delete window[" + JSONObject.quote(callback) + "];}catch(e){}", null);
            }
        });
    }

    private class Bridge {
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            JSONObject answer = new JSONObject();
            try {
                answer.put("code", -1);
                int dot = methodName.lastIndexOf('.');
                String namespace = dot < 0 ? "" : methodName.substring(0, dot);
                String name = methodName.substring(dot + 1);
                Object target = javaScriptObjects.get(namespace);
                if (target == null) {
                    return answer.toString();
                }
                JSONObject args = new JSONObject(argStr == null || argStr.isEmpty() ? "{}" : argStr);
                Object data = args.opt("data");
                final String callback = args.optString("_dscbstub", null);
                Method async = find(target, name, Object.class, CompletionHandler.class);
                if (async != null) {
                    async.invoke(target, data, new CompletionHandler<Object>() {
                        @Override
                        public void complete(Object value) {
                            if (callback != null) {
                                callJs(callback, value);
                            }
                        }
                    });
                    answer.put("code", 0);
                    return answer.toString();
                }
                Method sync = find(target, name, Object.class);
                if (sync != null) {
                    Object result = sync.invoke(target, data);
                    answer.put("code", 0);
                    answer.put("data", result == null ? JSONObject.NULL : result);
                }
            } catch (Exception e) {
                // a malformed argument or a failed Java method: the answer keeps code -1
            }
            return answer.toString();
        }
    }

    private static Method find(Object target, String name, Class<?>... types) {
        try {
            Method method = target.getClass().getMethod(name, types);
            return method.isAnnotationPresent(JavascriptInterface.class) ? method : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
