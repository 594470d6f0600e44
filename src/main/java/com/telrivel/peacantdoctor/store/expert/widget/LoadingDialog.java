/*
 * Alert popup that only inflates the loading_dialog layout and sets up no views or listeners of
 * its own.
 */
package com.telrivel.peacantdoctor.store.expert.widget;

import com.telrivel.peacantdoctor.base.popup.AlertPopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.R;

public class LoadingDialog extends AlertPopup {
    public LoadingDialog(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void onAttached() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.loading_dialog;
    }

}
