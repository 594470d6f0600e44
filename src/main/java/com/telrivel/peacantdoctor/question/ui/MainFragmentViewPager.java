package com.telrivel.peacantdoctor.question.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.telrivel.peacantdoctor.base.widget.JazzyViewPager;

public class MainFragmentViewPager extends JazzyViewPager {

    public MainFragmentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainFragmentViewPager(Context context) {
        super(context);
    }
}
