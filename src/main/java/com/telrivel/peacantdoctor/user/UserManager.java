/*
 * Central entry point for user-related state, kept as a lazily created singleton. The profile is
 * not held here: readUserInfo and writeUserInfo go through ContentResolver.call on
 * UserInfoProvider. Because of this, getUserModel, isLoggedIn, isCurrentUser, isPhoneUnbound and
 * the other checks each make a fresh provider call and see the latest written profile. Session
 * values (sid and token), shop id, app version, the update message and URLs are stored in
 * PreferenceStore under the KEY_ constants through getter and setter pairs. The class also opens
 * the login, bind-phone and crop-selection screens. fetchUserInfo refreshes the profile from the
 * server and writes successful results back through the provider.
 */
package com.telrivel.peacantdoctor.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.telrivel.peacantdoctor.base.PDApplication;
import com.telrivel.peacantdoctor.base.PreferenceStore;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.base.net.NetworkManager;
import com.telrivel.peacantdoctor.base.popup.PlainPopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.push.PushManager;
import com.telrivel.peacantdoctor.question.model.EventModel;
import com.telrivel.peacantdoctor.user.api.UserInfoRequest;
import com.telrivel.peacantdoctor.user.model.UserInfo;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.user.ui.BindPhone1Activity;
import com.telrivel.peacantdoctor.user.ui.LoginNewActivity;
import com.telrivel.peacantdoctor.user.ui.UserCropActivity;
import com.telrivel.peacantdoctor.utils.DensityUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中枢类，用户相关操作的入口。
 */

public class UserManager {

    /**
     * Preference keys for the values below; KEY_SID and KEY_APP_TOKEN hold the session values that
     * logout blanks.
     */
    private static final String KEY_SHOPID = "KEY_USERSHOPID";
    private static final String KEY_SID = "nongysid";
    private static final String KEY_APP_VERSION = "app_ver";
    private static final String KEY_APP_URL = "app_url";
    private static final String KEY_APP_CONTENT = "app_content";
    private static final String KEY_APP_TOKEN = "token";
    private static final String KEY_APP_UPDATE_URL = "app_update_url";

    private static UserManager instance = null;

    /**
     * Kept only in memory; updateEventModel mutates this same object, so references returned by
     * getEventModel see later updates.
     */
    private EventModel eventModel = new EventModel();

    private UserManager() {}

    /**
     * Created on the first call and reused afterwards.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * 读取用户信息
     */
    private synchronized UserModel readUserInfo() {
        // The method name and bundle key here are literal copies of UserInfoProvider's private
        // constants; if they drift apart, reads fall back to the default model.
        try {
            Context context = PDApplication.getInstance();
            Bundle extras = context.getContentResolver().call(UserInfoProvider.CONTENT_URI,
                    "METHOD_READ_USERINFO",
                    "",
                    new Bundle());
            return extras.getParcelable("BUNDLE_USERINFO");
        } catch (Throwable ignored) {
        }
        // Any failure, such as a missing provider or a null Bundle, returns a new default
        // UserModel, which getUserModel's callers treat as logged out.
        return new UserModel();
    }

    public String getAppContent() {
        // The default prompt text is returned when no update message has been stored.
        return PreferenceStore.getInstance().getString(KEY_APP_CONTENT, "功能更强大的版本，建议您更新：）");
    }

    /**
     * 打开登录界面
     * @param extras intent的附加参数
     */
    public void startLoginActivity(Bundle extras) {
        Intent intent = new Intent();
        intent.setClass(PDApplication.getInstance(), LoginNewActivity.class);
        // A null extras becomes an empty Bundle so openLogin can pass null.
        extras = extras == null ? new Bundle() : extras;
        intent.putExtras(extras);
        // NEW_TASK is needed because the screen is started from the application context, not from
        // an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PDApplication.getInstance().startActivity(intent);
    }

    /**
     * 获取当前登录用户的个人资料
     */
    public void fetchUserInfo(final Runnable callback, NetworkManager networkManager) {
        UserInfoRequest request = new UserInfoRequest();

        networkManager.request(request, new ApiResponse() {
            @Override
            public void showMessage(String result, boolean isLocal) {
                super.showMessage(result, isLocal);
                // The callback runs from showMessage regardless of errNo and may be null.
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void parseBody(JSONObject responseBody, boolean fromMemory) throws JSONException {
                super.parseBody(responseBody, fromMemory);
                // Only a response with errNo 0 replaces the stored profile; the whole body is
                // written, and the provider picks out its "userinfo" object.
                if (errNo == 0) {
                    writeUserInfo(responseBody.toString());
                }
            }
        });
    }

    public void setAppContent(String string) {
        PreferenceStore.getInstance().putString(KEY_APP_CONTENT, string);
    }

    public void updateEventModel(JSONObject json) {
        eventModel.parseJson(json);
    }

    /**
     * 打开绑定手机号码界面
     * @param skip  是否可以跳过该界面
     */
    public void startBindPhoneActivity(boolean skip) {
        Intent intent = new Intent();
        intent.setClass(PDApplication.getInstance(), BindPhone1Activity.class);
        // The skip flag is passed to the bind screen as the BUNDLE_JUMP extra.
        intent.putExtra("BUNDLE_JUMP", skip);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PDApplication.getInstance().startActivity(intent);
    }

    /**
     * 判断当前登录用户的id是否等于给定值
     * @param userId    要比较的值
     * @return 当前登录用户的id是否等于userId
     */
    public boolean isCurrentUser(int userId) {
        UserModel userModel = getUserModel();
        // Reads the profile fresh through the provider on each call.
        return userModel.userId == userId;
    }

    /**
     * 判断是否需要提示用户完善信息
     * @param baseActivity activity
     */
    public boolean checkUserInfoComplete(final BaseActivity baseActivity) {
        UserModel userModel = UserManager.getInstance().getUserModel();
        // Prompts only when logged in with no followed crops; returns true exactly when the popup
        // was shown.
        if (UserManager.getInstance().isLoggedIn() && userModel.followedCrops.isEmpty()) {
            final PlainPopup popup = new PlainPopup(baseActivity);
            popup.show();
            popup.setTitle("为了更好的为您服务请您完善信息");
            popup.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();

                    // Re-reads the profile at click time, because it may have changed while the
                    // popup was open; the crop screen opens only if the user is still logged in
                    // and still has no crops.
                    UserModel userModel = getUserModel();
                    if (isLoggedIn() && userModel.followedCrops.isEmpty()) {
                        Intent intent = new Intent(baseActivity, UserCropActivity.class);
                        baseActivity.startActivity(intent);
                    }
                }
            });
            return true;
        }

        return false;
    }

    /**
     * @return 应用程序的更新地址
     */
    public String getUpdateUrl() {
        // Falls back to the default host both when the key is missing and when an empty string was
        // stored, e.g. after setUpdateUrl("").
        String host = PreferenceStore.getInstance().getString(KEY_APP_UPDATE_URL, "http://www.apphost.example");
        if (TextUtils.isEmpty(host)) {
            host = "http://www.apphost.example";
        }
        return host;
    }

    /**
     * 设置当前用户的商家Id
     */
    public void setUserShopId(int shopId) {
        PreferenceStore.getInstance().putInt(KEY_SHOPID, shopId);
    }

    /**
     * 加载商店信息
     */
    public void loadShopInfo(final BaseActivity activity) {
        int userId = getUserModel().userId;
        // Passes the current userId, read fresh from the provider, to PushManager with an empty
        // listener.
        PushManager.getInstance().onPushEvent(userId, new PushManager.PushEventListener() {
        });
    }

    public void setUpdateUrl(String updateUrl) {
        PreferenceStore.getInstance().putString(KEY_APP_UPDATE_URL, updateUrl);
    }

    /**
     * @return 应用程序的地址
     */
    public String getUrl() {
        // Uses the same fallback as getUpdateUrl: a missing or empty stored value yields the
        // default host.
        String host = PreferenceStore.getInstance().getString(KEY_APP_URL, "http://www.apphost.example");
        if (TextUtils.isEmpty(host)) {
            host = "http://www.apphost.example";
        }
        return host;
    }

    public void setAppVersion(int version) {
        PreferenceStore.getInstance().putInt(KEY_APP_VERSION, version);
    }

    public void setUrl(String url) {
        PreferenceStore.getInstance().putString(KEY_APP_URL, url);
    }

    /**
     * @return 当前事件模型
     */
    public EventModel getEventModel() {
        return eventModel;
    }

    public void setNongySid(String cookie) {
        PreferenceStore.getInstance().putString(KEY_SID, cookie);
    }

    public int getUserShopId() {
        // Returns 0 when no shop id has been stored.
        return PreferenceStore.getInstance().getInt(KEY_SHOPID, 0);
    }

    public void setToken(String token) {
        PreferenceStore.getInstance().putString(KEY_APP_TOKEN, token);
    }

    public String getNongySid() {
        return PreferenceStore.getInstance().getString(KEY_SID, "");
    }

    /**
     * 将用户信息记录到本地
     * @param json  用户信息json字符串
     */
    public synchronized void writeUserInfo(String json) {
        Context context = PDApplication.getInstance();
        // Goes through the provider, which parses and caches the JSON; an empty string clears the
        // stored profile. The method is synchronized on this instance together with readUserInfo.
        context.getContentResolver().call(UserInfoProvider.CONTENT_URI,
                "METHOD_WRITE_USERINFO",
                json,
                new Bundle());
    }

    public String getToken() {
        return PreferenceStore.getInstance().getString(KEY_APP_TOKEN, "");
    }

    /**
     * @return 当前登录用户的个人资料. 如果用户未登录，则返回一个默认Model
     */
    public UserModel getUserModel() {
        // There is no local cache: every call performs a provider read.
        return readUserInfo();
    }

    /**
     * @return 当前登录用户的资料，供完善信息界面编辑
     */
    public UserInfo getUserInfo() {
        return new UserInfo(getUserModel());
    }

    public int getAppVersion() {
        // When no version has been stored, defaults to DensityUtils.getVersionCode for the
        // application.
        return PreferenceStore.getInstance().getInt(KEY_APP_VERSION, DensityUtils.getVersionCode(PDApplication.getInstance()));
    }

    public void openBindPhone() {
        startBindPhoneActivity(false);
    }

    public void openLogin() {
        startLoginActivity(null);
    }

    /**
     * 退出登录：清除本地的用户信息、会话id和token，入口请求不再带回原来的用户
     */
    public void logout() {
        // The profile is cleared first, then sid and token; afterwards isLoggedIn sees the reset
        // default model.
        writeUserInfo("");
        setNongySid("");
        setToken("");
    }

    /**
     * @return 判断当前用户是否已经登录
     */
    public boolean isLoggedIn() {
        UserModel userModel = getUserModel();
        // Logged in means a positive userId; zero or a negative value counts as logged out.
        return userModel.userId > 0;
    }

    /**
     * @return 判断当前登录用户是否还未绑定手机号
     */
    public boolean isPhoneUnbound() {
        UserModel userModel = getUserModel();
        // A null or empty phone counts as unbound.
        return TextUtils.isEmpty(userModel.phone);
    }
}
