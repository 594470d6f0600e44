/*
 * A blank view that ignores its parent's measure specs and sizes itself from the screen width:
 * full width, plus two-thirds of it as height, so a width of 1080 gives 720.
 */
package com.telrivel.peacantdoctor.check.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.telrivel.peacantdoctor.utils.DensityUtils;

public class EmptyView extends View {

    public EmptyView(Context context) {
        super(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(DensityUtils.getScreenWidth(), DensityUtils.getScreenWidth() * 2 / 3);
    }
}
