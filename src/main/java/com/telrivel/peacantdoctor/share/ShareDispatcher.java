/*
 * Maps a share type code to its platform handler and forwards the call: 0 and 1 go to QQ, 2 and 3
 * to WeChat, 4 to Weibo, and any other value returns without sharing.
 */
package com.telrivel.peacantdoctor.share;

import com.telrivel.peacantdoctor.base.ui.BaseActivity;

public class ShareDispatcher {
    private ShareHandler handler = null;

    public void share(int type, ShareContent content, BaseActivity activity) {
        //0->qq; 1->qzone; 2->wx; 3->wxcircle
        switch (type) {
            case 0:
            case 1:
                // A new handler is created on every call and is kept in the field only until the
                // next share replaces it.
                handler = new QqShareHandler(activity);
                break;
            case 2:
            case 3:
                handler = new WxShareHandler(activity);
                break;
            case 4:
                handler = new WeiboShareHelper(activity);
                break;
            default:
                return;
        }
        handler.share(type, content, activity);
    }
}
