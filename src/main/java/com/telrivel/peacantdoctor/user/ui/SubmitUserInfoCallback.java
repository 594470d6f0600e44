package com.telrivel.peacantdoctor.user.ui;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.user.UserManager;

/**
 * Response of the profile form: on success the user info is refetched, then the form closes.
 */
class SubmitUserInfoCallback extends ApiResponse {
    private final SubmitUserInfoActivity activity;

    SubmitUserInfoCallback(SubmitUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(VolleyError error) {
        activity.hideLoading();
        super.onError(error);
    }

    @Override
    public void showMessage(String message, boolean fromCache) {
        super.showMessage(message, fromCache);
        if (errNo == 0) {
            UserManager.getInstance().fetchUserInfo(new Runnable() {
                @Override
                public void run() {
                    activity.hideLoading();
                    activity.finish();
                }
            }, activity.pageHelper);
        } else {
            activity.hideLoading();
        }
    }
}
