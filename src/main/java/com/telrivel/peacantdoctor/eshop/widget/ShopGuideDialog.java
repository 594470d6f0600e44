package com.telrivel.peacantdoctor.eshop.widget;

import android.view.View;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.popup.AlertPopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;

/**
 * The guide shown on the mall's first visit: where the user's items are. Its button runs the
 * guide callback.
 */
public class ShopGuideDialog extends AlertPopup {

    public ShopGuideDialog(BaseActivity activity) {
        super(activity);
    }

    public void setGuideCallback(View.OnClickListener callback) {
        setConfirmListener(callback);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_shop_guide;
    }

    @Override
    public void onAttached() {
    }
}
