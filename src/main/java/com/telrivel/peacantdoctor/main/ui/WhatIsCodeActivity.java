/*
 * Shows a static page from the activity_q_a_t_d layout, titled with a question about the invite
 * code and with the submit button hidden; it has no other logic.
 */
package com.telrivel.peacantdoctor.main.ui;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;

public class WhatIsCodeActivity extends BaseSlideActivity {

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_q_a_t_d);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.base_title_bar);
        titleBar.setTitle("什么是邀请码？");
        titleBar.hideSubmitButton();
    }

}
