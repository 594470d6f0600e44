package com.telrivel.peacantdoctor.share;

import com.telrivel.peacantdoctor.base.ui.BaseActivity;

/**
 * ShareDispatcher picks the subclass from this code and passes it on unchanged.
 */
abstract class ShareHandler {
    /**
     * @param platform 0->qq; 1->qzone; 2->wx; 3->wxcircle; 4->weibo
     */
    public abstract void share(int platform, ShareContent content, BaseActivity activity);
}
