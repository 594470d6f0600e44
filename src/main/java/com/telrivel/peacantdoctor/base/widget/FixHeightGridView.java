/*
 * GridView that measures tall enough to show every row instead of scrolling. It is meant to sit
 * inside a parent that does the scrolling.
 */
package com.telrivel.peacantdoctor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * gridview that could show all
 */
public class FixHeightGridView extends GridView {
    public FixHeightGridView(Context context) {
        this(context, null, 0);
    }

    public FixHeightGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored. The shift by 2 keeps the size within the bits
        // MeasureSpec leaves beside the mode, and AT_MOST lets the grid size to all its rows.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                        MeasureSpec.AT_MOST));
    }
}
