package com.telrivel.peacantdoctor.eshop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class OptimizationGridView extends GridView {

    public OptimizationGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OptimizationGridView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
    }

    // Lets the grid take its full height so it can sit inside a scrolling container
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A measure spec stores its size in the low 30 bits. MAX_VALUE >> 2 is a very large size
        // that still fits beside the mode bits.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                        MeasureSpec.AT_MOST));
    }
}
