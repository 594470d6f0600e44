/*
 * An AlertPopup that only inflates R.layout.view_card_stateless_layout. It binds no views and
 * keeps no state, so every behaviour it has comes from AlertPopup.
 */
package com.telrivel.peacantdoctor.question.widget;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.popup.AlertPopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;

public class EmptyStateCard extends AlertPopup {
    public EmptyStateCard(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void onAttached() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_card_stateless_layout;
    }

    @Override
    protected void initViews() {

    }
}
