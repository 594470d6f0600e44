/*
 * Holds the title, summary, circle title, image and link for one share, and adds share-tracking
 * query parameters to the link when it is set.
 */
package com.telrivel.peacantdoctor.share;

import android.text.TextUtils;

import com.telrivel.peacantdoctor.user.UserManager;

public class ShareContent {
    public String title;
    public String summary;
    public String circleTitle;
    public String imageUrl;
    private String url;

    public String getUrl() {
        return url;
    }

    /**
     * Appends fr=share after ? or &, depending on whether the URL already has a query, then adds
     * suid when a user is logged in; for user 7, "a/b" becomes "a/b?fr=share&suid=7" and "a/b?x=1"
     * becomes "a/b?x=1&fr=share&suid=7". A null or empty value is stored unchanged.
     */
    public void setUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                url = url + "&fr=share";
                if (UserManager.getInstance().isLoggedIn()) {
                    url = url + "&suid=" + UserManager.getInstance().getUserModel().userId;
                }
            } else {
                url = url + "?fr=share";
                if (UserManager.getInstance().isLoggedIn()) {
                    url = url + "&suid=" + UserManager.getInstance().getUserModel().userId;
                }
            }
        }
        this.url = url;
    }
}
