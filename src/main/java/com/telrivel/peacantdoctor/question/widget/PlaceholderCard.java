/*
 * An AlertPopup that only inflates R.layout.view_card_unlimited_used_layout. It binds no views and
 * keeps no state, so its behaviour is entirely AlertPopup's.
 */
package com.telrivel.peacantdoctor.question.widget;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.popup.AlertPopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;

public class PlaceholderCard extends AlertPopup {
    public PlaceholderCard(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void onAttached() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_card_unlimited_used_layout;
    }

    @Override
    protected void initViews() {

    }


}
