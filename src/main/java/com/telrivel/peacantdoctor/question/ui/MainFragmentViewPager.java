package com.telrivel.peacantdoctor.question.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.telrivel.peacantdoctor.base.widget.PDViewPager;

public class MainFragmentViewPager extends PDViewPager {

    public MainFragmentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainFragmentViewPager(Context context) {
        super(context);
    }
}
