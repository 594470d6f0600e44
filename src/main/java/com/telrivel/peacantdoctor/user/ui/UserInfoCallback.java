/*
 * Serves two screens with one response class, choosing a branch in every override by whether owner
 * is null. In profile mode it gathers the card and trends, writes the paging cursors back to the
 * owner and binds the share menu. In invite mode it parses "info" into userModel and fills the
 * activity's invite dialog with confirm and cancel listeners that get this callback.
 */
package com.telrivel.peacantdoctor.user.ui;

import com.android.volley.VolleyError;
import com.telrivel.peacantdoctor.base.net.ApiResponse;
import com.telrivel.peacantdoctor.user.model.TrendsModel;
import com.telrivel.peacantdoctor.user.model.UserModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response handler for one profile page. It collects the card and trends in parseBody, then hands
 * them to the owner activity in showMessage.
 * Built with a SubmitHuoDongActivity, it is the response for the code lookup instead: it holds the
 * activity, the looked-up code and whether that code came from the profile, for the dialog
 * listeners to read.
 */
class UserInfoCallback extends ApiResponse {

    /**
     * Null in invite mode; every override tests it to pick the branch.
     */
    final NewUserInfoActivity owner;
    final boolean refresh;

    /**
     * Filled in response order: the user card first when present, then each trend.
     */
    ArrayList<Object> items = new ArrayList<>();
    UserModel userInfo;

    final boolean filled;
    final SubmitHuoDongActivity activity;
    final String inviteCode;
    /**
     * Used only by the invite branch and filled by parseJson from the "info" object.
     */
    UserModel userModel = new UserModel();

    UserInfoCallback(NewUserInfoActivity owner, boolean isQuiet, boolean refresh) {
        super(isQuiet);

        this.owner = owner;
        this.refresh = refresh;
        this.activity = null;
        this.inviteCode = null;
        this.filled = false;
    }

    UserInfoCallback(SubmitHuoDongActivity activity, String inviteCode, boolean filled) {
        // Relies on ApiResponse's no-argument constructor, unlike the profile constructor, which
        // passes isQuiet.
        this.activity = activity;
        this.inviteCode = inviteCode;
        this.filled = filled;
        this.owner = null;
        this.refresh = false;
    }

    @Override
    public void onError(VolleyError volleyError) {
        if (owner == null) {
            activity.hideLoading();
            super.onError(volleyError);
            return;
        }
        owner.hideLoading();
        // Stops the refresh indicator so a failed pull does not stay spinning.
        owner.refreshLayout.setRefreshing(false);

        super.onError(volleyError);
    }

    @Override
    public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
        super.parseBody(body, fromCache);
        if (owner == null) {
            userModel.parseJson(body.optJSONObject("info"));
            return;
        }

        userInfo = new UserModel(body.optJSONObject("userinfo"));

        // The card is added only for a positive userId; a body whose userinfo lacks one yields a
        // list of trends only.
        if (userInfo.userId > 0) {
            items.add(userInfo);
        }


        JSONArray trendsList = body.optJSONArray("trends");
        // A missing "trends" array skips the loop and leaves items as it was.
        for (int i = 0; trendsList != null && i < trendsList.length(); i++) {
            TrendsModel trendsModel = new TrendsModel(trendsList.getJSONObject(i));

            items.add(trendsModel);
        }
    }

    @Override
    public void showMessage(String originalMessage, boolean fromCache) {
        if (owner == null) {
            showInviteMessage(originalMessage, fromCache);
            return;
        }
        // preTime, pageNum and hasMore are inherited response fields and are copied before errNo
        // is checked, so a failed response still moves the cursor.
        owner.preCreateTime = preTime;
        owner.pageNum = pageNum;
        owner.hasMore = hasMore;

        if (errNo == 0) {
            // !hasMore tells the adapter that no further page follows.
            owner.adapter.loadPageWithNoMore(refresh, !hasMore, owner.refreshLayout, items, fromCache);
            owner.userTitleBar.showTitleMenu();

            if (userInfo != null) {
                owner.userTitleBar.setTitle(userInfo.name);
                // Binding this callback makes the share use the userInfo from the latest
                // successful response.
                owner.userTitleBar.setTitleMenuBtnOnClick(new ShareClickListener(this));
            }
        }
        owner.hideLoading();
    }

    private void showInviteMessage(String msg, boolean fromCache) {
        super.showMessage(msg, fromCache);
        activity.hideLoading();
        if (errNo == 0) {
            // The dialog is filled only when errNo is 0; filled chooses between the already-used
            // and the confirm subtitle.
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
    public void onComplete() {
        // Only invite mode shows a loading view here; the profile screen shows its own before the
        // first load.
        if (activity != null) {
            activity.showLoading("获取用户信息中");
        }
        super.onComplete();
    }
}
