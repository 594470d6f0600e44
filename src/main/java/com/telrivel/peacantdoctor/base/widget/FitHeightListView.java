/*
 * ListView that ignores its parent's height limit when measuring, so it grows to the height of all
 * its rows.
 */
package com.telrivel.peacantdoctor.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class FitHeightListView extends ListView {

    public FitHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public FitHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Measure with an unbounded AT_MOST height so every row is laid out
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is dropped entirely.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST));
    }
}
