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
 */
class UserInfoCallback extends ApiResponse {

    final NewUserInfoActivity owner;
    final boolean refresh;

    ArrayList<Object> items = new ArrayList<>();
    UserModel userInfo;

    UserInfoCallback(NewUserInfoActivity owner, boolean isQuiet, boolean refresh) {
        super(isQuiet);

        this.owner = owner;
        this.refresh = refresh;
    }

    @Override
    public void onError(VolleyError volleyError) {
        owner.hideLoading();
        // Stops the pull-to-refresh spinner as well, so a failed reload does not leave it running.
        owner.refreshLayout.setRefreshing(false);

        super.onError(volleyError);
    }

    @Override
    public void parseBody(JSONObject body, boolean fromCache) throws JSONException {
        super.parseBody(body, fromCache);

        userInfo = new UserModel(body.optJSONObject("userinfo"));

        // The user card is added only for a positive userId, so an empty or missing "userinfo"
        // yields a page of trends alone.
        if (userInfo.userId > 0) {
            items.add(userInfo);
        }


        JSONArray trendsList = body.optJSONArray("trends");
        for (int i = 0; i < trendsList.length(); i++) {
            TrendsModel trendsModel = new TrendsModel(trendsList.getJSONObject(i));

            items.add(trendsModel);
        }
    }

    @Override
    public void showMessage(String originalMessage, boolean paging) {
        // The paging cursor is copied onto the owner before errNo is checked, so it is updated
        // even when the response reports an error.
        owner.preCreateTime = preTime;
        owner.pageNum = pageNum;
        owner.hasMore = hasMore;

        if (errNo == 0) {
            // The adapter receives a "no more" flag, hence the negation of hasMore.
            owner.adapter.loadPageWithHasMore(refresh, !hasMore, owner.refreshLayout, items, paging);
            owner.titleBar25.onDataLoaded();

            if (userInfo != null) {
                owner.titleBar25.setTitle(userInfo.name);
                // The share listener reads userInfo from this callback, so sharing always uses the
                // most recently loaded profile.
                owner.titleBar25.setTitleMenuBtnOnClick(new ShareClickListener(this));
            }
        }
        owner.hideLoading();
    }


}
