/*
 * Holds the logged-in user's profile inside a ContentProvider, and the rest of the app reaches it
 * through ContentResolver.call. A read call returns the current model unchanged. A write call
 * parses the given JSON and, only on success, stores the raw string in ObjectCache under
 * KEY_USERINFO. onCreate reloads that stored string so the model survives restarts. All of these
 * share the single userModel field, and an empty JSON string resets it to a fresh UserModel. The
 * table-style query, insert, update and delete methods do nothing and return null or 0.
 */
package com.telrivel.peacantdoctor.user;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.telrivel.peacantdoctor.base.ObjectCache;
import com.telrivel.peacantdoctor.user.model.UserModel;

import org.json.JSONObject;

/**
 * 用户信息提供者。提供全局的用户信息相关接口，比如用户信息的读取/更新等
 */

public class UserInfoProvider extends ContentProvider {

    /** 当前登录用户的信息字符串 */
    private static final String KEY_USERINFO = "KEY_USERINFO";
    /** Provider调用时与参数相关的字段 */
    private static final String BUNDLE_USERINFO = "BUNDLE_USERINFO";
    /** 读取用户信息 */
    private static final String METHOD_READ_USERINFO = "METHOD_READ_USERINFO";
    /** 写入用户信息 */
    private static final String METHOD_WRITE_USERINFO = "METHOD_WRITE_USERINFO";

    /**
     * The authority is the fully qualified class name, so the provider's declared authority must
     * match it for UserManager's calls to resolve.
     */
    public static final Uri CONTENT_URI = Uri.parse(String.format("content://%s", UserInfoProvider.class.getName()));

    /**
     * Starts as an empty model; saveUserInfo replaces it on empty input and otherwise updates it
     * in place through parseJson.
     */
    private UserModel userModel = new UserModel();

    public UserInfoProvider() {
    }

    @Nullable
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Method names are compared to the constants; UserManager passes them as string literals.
        // Any other name falls through and still returns the current model.
        switch (method) {
            case METHOD_READ_USERINFO: {
                break;
            }
            case METHOD_WRITE_USERINFO: {
                // The raw string is cached only when parsing succeeded, so a bad payload leaves
                // the previously stored JSON in place for the next onCreate.
                if (saveUserInfo(arg)) {
                    ObjectCache.put(KEY_USERINFO, arg);
                }
                break;
            }
        }

        // Every branch ends here: the caller's Bundle is reused and the current model is added
        // under BUNDLE_USERINFO, the key readUserInfo reads back.
        extras.putParcelable(BUNDLE_USERINFO, userModel);
        return extras;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // Restores the model from the last stored JSON; with nothing stored, the default "" takes
        // the empty branch and leaves a fresh UserModel.
        return saveUserInfo(ObjectCache.get(KEY_USERINFO, ""));
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * 将json解析为用户信息对象
     * @param json  json字符串
     * @return 是否解析成功
     */
    private boolean saveUserInfo(String json) {
        try {
            // Empty input means the profile is cleared: the cached string is blanked and the model
            // replaced with a new default one.
            if (TextUtils.isEmpty(json)) {
                ObjectCache.put(KEY_USERINFO, "");
                userModel = new UserModel();
            } else {
                JSONObject res = new JSONObject(json);
                // Only the nested "userinfo" object is parsed, e.g. a body {"userinfo":{...}}
                // passes just the inner object to parseJson.
                userModel.parseJson(res.optJSONObject("userinfo"));
            }
            return true;
        } catch (Throwable ignored) {}
        return false;
    }
}
