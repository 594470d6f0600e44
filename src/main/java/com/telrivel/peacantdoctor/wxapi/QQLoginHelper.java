/*
 * startQqLogin shows a toast and calls the SDK's login with a QQLoginListener that holds the
 * calling activity weakly. On completion, the listener sends the SDK result as the "info"
 * parameter, stores the response body as user info, and on errNo 0 posts EmptyEventOne and
 * finishes the activity. Each listener callback ends by calling releaseQqApi. In onComplete, that
 * logout runs right after the request is queued, without waiting for the server reply.
 */
package com.telrivel.peacantdoctor.wxapi;

import android.app.Activity;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.base.KeyConstants;
import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.net.ApiRequest;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;
import com.telrivel.peacantdoctor.event.EmptyEventOne;
import com.telrivel.peacantdoctor.user.UserManager;
import com.telrivel.peacantdoctor.user.api.QqBindRequest;
import com.tencent.tauth.Tencent;
import com.tencent.open.utils.SystemUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs QQ login through a Tencent instance built with the app key, then sends the result to the server
 * in a QqBindRequest.
 */
public class QQLoginHelper {

    /**
     * One Tencent instance per helper, created in the constructor and reused by login and logout.
     */
    private Tencent qqApi = null;

    public QQLoginHelper() {
        qqApi = Tencent.createInstance(KeyConstants.getQQAppKey(), PDApplication.getInstance());
    }

    private void showLoginFailedToast() {
        Toast.makeText(PDApplication.getInstance(), "QQ登录失败", Toast.LENGTH_SHORT).show();
    }

    public Tencent getQqApi() {
        return qqApi;
    }

    /**
     * QQ counts as available only when the com.tencent.mobileqq package reports a version name and
     * the SDK's own check also passes.
     */
    public boolean isQqAvailable(Activity activity) {
        if(SystemUtils.getAppVersionName(activity, "com.tencent.mobileqq") == null) {
            return false;
        } else {
            return SystemUtils.checkMobileQQ(activity);
        }
    }


    public void startQqLogin(Activity activity) {
        ToastHelper toastHelper = ToastHelper.getInstance();
        toastHelper.setText("启动QQ中");
        toastHelper.show();
        // The scope string lists the user-info permissions requested from QQ.
        qqApi.login(activity, "get_simple_userinfo,get_userinfo,get_info", new QQLoginListener(activity));
    }

    public void releaseQqApi(Activity activity) {
        // Logout is skipped when the activity has been collected (null from the weak reference) or
        // is already finishing.
        if(qqApi != null && activity != null && !activity.isFinishing()) {
            qqApi.logout(activity);
        }
    }

    private class QQLoginListener implements IUiListener {

        /**
         * A weak reference lets a slow SDK callback arrive without keeping the activity alive.
         */
        final WeakReference<Activity> activityRef;

        public QQLoginListener(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void onError(UiError uiError) {
            showLoginFailedToast();
            releaseQqApi(activityRef.get());
        }

        @Override
        public void onComplete(Object o) {
            // A null result sends nothing to the server; only the release below runs.
            if(o != null) {
                ApiRequest apiRequest = new QqBindRequest();
                apiRequest.addParam("info", o.toString());

                // The bind request is sent only while the activity still exists.
                if(activityRef.get() != null) {
                    PDApplication.getInstance().getRequestHelper().request(apiRequest, new ApiResponse() {

                        @Override
                        public void onError(VolleyError error) {
                            showLoginFailedToast();
                            super.onError(error);
                        }

                        @Override
                        public void showMessage(String msg, boolean result) {
                            super.showMessage(msg, result);
                            // errNo is filled in by ApiResponse during the super call; 0 means the
                            // server accepted the bind.
                            if (errNo == 0) {
                                Toast.makeText(PDApplication.getInstance(), "QQ登录成功", Toast.LENGTH_SHORT).show();
                                EventBus.getDefault().post(new EmptyEventOne());
                            }

                            // The activity is finished whether or not the bind succeeded.
                            if(activityRef.get() != null && !activityRef.get().isFinishing()) {
                                activityRef.get().finish();
                            }

                        }

                        @Override
                        public void parseBody(JSONObject body, boolean isSuccess) throws JSONException {
                            super.parseBody(body, isSuccess);
                            // The full response body is written as user info, whatever errNo
                            // turned out to be.
                            UserManager.getInstance().writeUserInfo(body.toString());
                        }
                    });
                }
            }
            releaseQqApi(activityRef.get());
        }

        @Override
        public void onCancel() {
            showLoginFailedToast();
            releaseQqApi(activityRef.get());
        }
    }

}
