/*
 * Alert popup whose hiding also ends the page: playHideAnimation starts the parent's hide
 * animation and then finishes the owning activity.
 */
package com.telrivel.peacantdoctor.user.widget;

import com.telrivel.peacantdoctor.base.popup.AlertPopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;

/**
 * Popup that finishes its activity when hidden.
 */
public class UserInfoActivityPresenter extends AlertPopup {

    public UserInfoActivityPresenter(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected int getLayoutId() {
        return 2131362114;
    }

    @Override
    protected void initViews() {
    }

    @Override
    public void onAttached() {

    }

    @Override
    protected void playHideAnimation() {
        super.playHideAnimation();
        // finish is called as soon as super.playHideAnimation returns.
        getActivity().finish();
    }
}
