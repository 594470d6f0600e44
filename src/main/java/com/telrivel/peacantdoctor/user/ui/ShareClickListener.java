/*
 * Handles taps on the profile share menu: fills the owner activity's shared ShareContent from the
 * callback's userInfo, covering the titles, an optional summary, the portrait and a profile link
 * with the uid, then opens a user-card share popup. The fields are rewritten on every tap, but
 * summary is only set when express is non-empty, so an earlier summary can remain.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.text.TextUtils;
import android.view.View;

import com.telrivel.peacantdoctor.share.SharePopupWindow;
import com.telrivel.peacantdoctor.utils.Analytics;
import com.telrivel.peacantdoctor.utils.RequestThrottle;

class ShareClickListener implements View.OnClickListener {

    /**
     * The callback that bound this listener, which supplies both the activity and the parsed user.
     */
    final UserInfoCallback callback;

    ShareClickListener(UserInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        if (RequestThrottle.isRapidClick()) {
            return;
        }
        Analytics.onEvent("SHARE_EXPERT");

        callback.owner.shareInfo.title = String.format("我是%s", callback.userInfo.name);
        if (!TextUtils.isEmpty(callback.userInfo.express)) {
            callback.owner.shareInfo.summary = String.format("%s", callback.userInfo.express);
        }

        callback.owner.shareInfo.circleTitle = String.format("我是%s", callback.userInfo.name);
        // A positive approval count is built into the circle title; otherwise the sentence omits
        // the number.
        if (callback.userInfo.approval > 0) {
            callback.owner.shareInfo.circleTitle = callback.owner.shareInfo.circleTitle + ",我在禾苗的回答已经获得了" + callback.userInfo.approval + "赞,快来加我为好友吧!";
        } else {
            callback.owner.shareInfo.circleTitle = callback.owner.shareInfo.circleTitle + ",我在禾苗的回答已经获得了,快来加我为好友吧!";
        }
        callback.owner.shareInfo.imageUrl = callback.userInfo.getPortraitUrl();
        // The profile link carries the numeric userId as the uid query parameter.
        callback.owner.shareInfo.setUrl("http://www.share-host.example/expertpc?uid=" + callback.userInfo.userId);


        SharePopupWindow sharePopupWindow = new SharePopupWindow(callback.owner, callback.owner.shareInfo);
        sharePopupWindow.setPopupType(SharePopupWindow.SharePopupWindowType.usercard);
        sharePopupWindow.show();
    }
}
