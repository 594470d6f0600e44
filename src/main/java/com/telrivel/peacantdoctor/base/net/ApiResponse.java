/*
 * Base handler for one API call's JSON reply. The request task calls parseHeader to read the
 * shared envelope fields (errNo, errmsg, hasMore, pn, preTime), then parseBody, which subclasses
 * override for their own payload. Each report method wraps onSuccess, onError, showMessage or
 * onComplete in a Runnable handed to dispatch with the given handler. Each of those runnables
 * swallows any Throwable, so a failing subclass callback does not reach the caller. showMessage
 * and onError turn server error codes and Volley error types into toasts.
 */
package com.telrivel.peacantdoctor.base.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.user.UserManager;

/**
 * 请求返回的响应实体，继承自DispatchBase，
 * parseBody用来解析数据，另外有onSuccess/onError/onComplete
 * 用来处理不同的结果
 */
@SuppressWarnings("WeakerAccess")
public class ApiResponse extends DispatchBase
{
    /**
     * Server error code read from the "errNo" field; 0, the default when the field is missing,
     * counts as success in showMessage.
     */
    public int errNo;

    /**
     * Read from the lowercase "errmsg" key; an absent key gives an empty string, so the error
     * toast would show no text.
     */
    protected String errMsg = "";

    protected boolean hasMore = true;

    protected int pageNum = 0;

    protected long preTime = 0;

    /**
     * 开关决定有无错误时是否自动跳回登录页面
     */
    private final boolean openLoginOnError;


    /**
     * The no-argument form opens the login page on errNo 100 or 99; pass false for calls that must
     * not redirect.
     */
    public ApiResponse()
    {
        this.openLoginOnError = true;
    }


    public ApiResponse(boolean openLoginOnError)
    {
        this.openLoginOnError = openLoginOnError;
    }

    /**
     * Returns null here; CachedRequestTask removes whatever this returns from its pending queue
     * when the request ends.
     */
    public Object getData()
    {
        return null;
    }

    public void onSuccess()
    {
    }

    //有错误时
    public void onError(VolleyError volleyError)
    {
        // Only these five Volley subtypes produce a toast. A plain VolleyError, such as the one
        // CachedRequestTask builds when JSON parsing fails, falls through every branch and shows
        // nothing.
        if (volleyError instanceof TimeoutError) {
            ToastHelper toastHelper = ToastHelper.getInstance();
            toastHelper.setText("连接超时，您的网络较差");
            toastHelper.show();
        } else if (volleyError instanceof ParseError) {
            ToastHelper toastHelper = ToastHelper.getInstance();
            toastHelper.setText("数据异常");
            toastHelper.show();
        } else if (volleyError instanceof ServerError) {
            ToastHelper toastHelper = ToastHelper.getInstance();
            toastHelper.setText("服务端异常");
            toastHelper.show();
        } else if (volleyError instanceof NetworkError) {
            ToastHelper toastHelper = ToastHelper.getInstance();
            toastHelper.setText("网络异常");
            toastHelper.show();
        } else if (volleyError instanceof AuthFailureError) {
            ToastHelper toastHelper = ToastHelper.getInstance();
            toastHelper.setText("网络权限错误");
            toastHelper.show();
        }
    }

    void reportError(final VolleyError e, CancellableHandler handler)
    {
        dispatch(handler, new Runnable() {
            @Override
            public void run()
            {
                try {
                    onError(e);
                } catch (Throwable ignored) {
                }
            }
        });
    }


    void reportSuccess(CancellableHandler handler)
    {
        dispatch(handler, new Runnable() {
            @Override
            public void run()
            {
                try {
                    onSuccess();
                } catch (Throwable ignored) {
                }
            }
        });
    }


    void reportResult(final String result, CancellableHandler handler, final boolean isFromCache)
    {
        dispatch(handler, new Runnable() {
            @Override
            public void run()
            {
                try {
                    showMessage(result, isFromCache);
                } catch (Throwable ignored) {
                }
            }
        });
    }

    //errNo不等于0，且不等于-99999时会显示一条toast，
    //errNo等于100或99且openLoginOnError为真时会重新跳转到登录界面
    public void showMessage(String result, boolean isFromCache)
    {
        // Example: errNo 100 with openLoginOnError false shows errMsg as a short toast but does
        // not open the login page; errNo 5 shows the toast only; errNo 0 shows nothing.
        if (errNo != 0 && errNo != -99999) {
            ToastHelper toastHelper = ToastHelper.getInstance();
            toastHelper.setText(errMsg);
            toastHelper.setShortDuration();
            toastHelper.show();
            if (errNo == 100 || errNo == 99) {
                if (openLoginOnError) {
                    UserManager.getInstance().openLogin();
                }
            }
        }
    }


    void parseHeader(JSONObject data) {
        // The opt getters do not throw on a missing key, so an absent field keeps the listed
        // default instead of failing the parse.
        errNo = data.optInt("errNo", 0);
        errMsg = data.optString("errmsg");
        hasMore = data.optBoolean("hasMore", true);
        pageNum = data.optInt("pn", 0);
        preTime = data.optLong("preTime", 0);
    }


    /**
     * A JSONException thrown by an override propagates to CachedRequestTask.onData, which reports
     * it through onError only for network data.
     */
    public void parseBody(JSONObject data, boolean fromCache) throws JSONException
    {
    }


    void reportComplete(CancellableHandler handler)
    {
        dispatch(handler, new Runnable() {
            @Override
            public void run()
            {
                try {

                    onComplete();
                } catch (Throwable ignored) {
                }
            }
        });
    }


    public void onComplete()
    {

    }
}
