/*
 * A PDViewPager subclass whose two constructors both call initPager. initPager and setTabIndicator
 * have empty bodies, so this class behaves like PDViewPager itself.
 */
package com.telrivel.peacantdoctor.main.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.telrivel.peacantdoctor.base.widget.PDViewPager;

/**
 * 主view pager
 */
public class MainViewPager extends PDViewPager {

    public MainViewPager(Context context) {
        super(context);
        initPager(context);
    }

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPager(context);
    }

    private void initPager(Context cxt) {
    }

    public void setTabIndicator(MainTabIndicator tabs) {
    }


}
