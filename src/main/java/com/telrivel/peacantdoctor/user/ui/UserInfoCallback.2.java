package com.telrivel.peacantdoctor.user.ui;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.user.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response for the code lookup. It holds the activity, the looked-up code and whether that code
 * came from the profile, for the dialog listeners to read.
 */
class UserInfoCallback extends ApiResponse {
    final boolean filled;
    final SubmitHuoDongActivity activity;
    final String inviteCode;
    UserModel userModel = new UserModel();

    UserInfoCallback(SubmitHuoDongActivity activity, String inviteCode, boolean filled) {
        this.activity = activity;
        this.inviteCode = inviteCode;
        this.filled = filled;
    }

    @Override
    public void onError(VolleyError error) {
        activity.hideLoading();
        super.onError(error);
    }

    @Override
    public void showMessage(String msg, boolean showToast) {
        super.showMessage(msg, showToast);
        activity.hideLoading();
        // The dialog appears only when the lookup succeeds. Its subtitle tells a user who already
        // filled a code that it cannot be entered again.
        if (errNo == 0) {
            activity.inviteDialog.show();
            activity.inviteDialog.setAvatar(userModel.getPortraitUrl());
            activity.inviteDialog.setTitle2(String.format("%s\n邀请码:%s", userModel.name, inviteCode));
            activity.inviteDialog.setSubtitle(filled
                    ? "您已经填写了这名好友的邀请码,不能再次填写\n邀请码只能填写一次"
                    : "确认添加此人的邀请码么？\n邀请码只能填写一次");
            activity.inviteDialog.setConfirmListener(new ConfirmClickListener(this));
            activity.inviteDialog.setCancelListener(new CancelClickListener(this));
        }
    }

    @Override
    public void parseBody(JSONObject body, boolean showToast) throws JSONException {
        super.parseBody(body, showToast);
        // Fills the userModel that showMessage puts into the dialog.
        userModel.parseJson(body.optJSONObject("info"));
    }

    @Override
    public void onComplete() {
        activity.showLoadingMessage("获取用户信息中");
        super.onComplete();
    }
}
