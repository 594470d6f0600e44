package com.telrivel.peacantdoctor.user.ui;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.event.EmptyEventOne;
import com.telrivel.peacantdoctor.user.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response of the registration: it counts as a login, like Register2Activity's.
 */
class RegisterPasswordCallback extends ApiResponse {
    private final RegisterPasswordActivity activity;

    RegisterPasswordCallback(RegisterPasswordActivity activity) {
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
            LoginActivity.loginSuccess = true;
            EventBus.getDefault().post(new EmptyEventOne());
            UserManager.getInstance().checkUserInfoComplete(activity);
            activity.finish();
        }
    }
}
