/*
 * A GridView that grows to the full height of all its rows instead of scrolling inside a fixed
 * height.
 */
package com.telrivel.peacantdoctor.binghai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 按内容高度完全展开、不自行滚动的 GridView
 */
public class BingHaiGridView extends GridView  {

    public BingHaiGridView(Context context) {
        super(context);
        initView();
    }

    public BingHaiGridView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView();
    }

    public BingHaiGridView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top two
        // bits store the mode. With AT_MOST the grid takes as much height as its rows need, and
        // the parent's height spec is ignored.
        int hms = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, hms);
    }
}
