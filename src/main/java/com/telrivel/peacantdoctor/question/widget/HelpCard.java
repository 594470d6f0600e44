/*
 * Shows R.layout.view_card_stateful_layout in a PlainPopup and keeps no fields. Its only wiring is
 * a do-nothing click listener on maskView, and this class adds no dismiss handler of its own.
 */
package com.telrivel.peacantdoctor.question.widget;

import android.view.View;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.popup.PlainPopup;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;

public class HelpCard extends PlainPopup {

    public HelpCard(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void onAttached() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_card_stateful_layout;
    }

    @Override
    protected void initViews() {
        // Swallows clicks so they do not reach the views underneath
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


}
