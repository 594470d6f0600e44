package com.telrivel.peacantdoctor.user.ui;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.user.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response of the password reset: the account comes back signed in, and the screen closes.
 */
class ResetPasswordCallback extends ApiResponse {
    private final RegisterPasswordActivity activity;

    ResetPasswordCallback(RegisterPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(VolleyError error) {
        activity.hideLoading();
        super.onError(error);
    }

    @Override
    public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
        super.parseBody(body, fromCache);
        if (errNo == 0) {
            UserManager.getInstance().writeUserInfo(body.toString());
        }
    }

    @Override
    public void showMessage(String message, boolean fromCache) {
        super.showMessage(message, fromCache);
        activity.hideLoading();
        if (errNo == 0) {
            activity.showLoading("密码已重置");
            activity.finish();
        }
    }
}
