/*
 * Static help screen explaining verification codes. start builds an explicit intent for this class
 * from any Context, and initViews sets the layout and a title bar with a back button.
 */
package com.telrivel.peacantdoctor.mine.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseSlideActivity;
import com.telrivel.peacantdoctor.base.ui.BaseTitleBar;

/**
 * 什么是验证码，说明文档
 */
public class WhatIsCodeActivity extends BaseSlideActivity {
    /**
     * Needs no extras, so callers only pass a Context.
     */
    public static void start(Context cxt) {
        Intent intent = new Intent();
        intent.setClass(cxt, WhatIsCodeActivity.class);
        cxt.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.what_is_code_activity);
        BaseTitleBar titleBar = (BaseTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("什么是验证码？");
        titleBar.showBackButton();
    }
}
