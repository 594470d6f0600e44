/*
 * Shows its single child clipped to a fraction of that child's full height. The child is measured
 * once with an effectively unbounded height and that height is cached. This view then reports
 * childHeight times scale as its own height, while the child is laid out at full size from the
 * top-left corner. A missing child, or more than one, makes the first measure throw.
 */
package com.telrivel.peacantdoctor.base.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 可以展开的ViewGroup，只能包含一个子控件。
 */
public class ExpandView extends ViewGroup {
    //唯一的子控件
    private View child;
    //子控件高度
    private int childHeight;
    //显示高度占子控件高度的比例
    private float scale;

    public interface IBaseAnimationListener {
    }

    public ExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new ArrayList<>();
    }

    public ExpandView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new ArrayList<>();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The child and its height are captured on the first measure only, so later size changes
        // inside the child do not update childHeight.
        if (child == null) {
            child = getChildAt(0);
            if (child == null || getChildCount() > 1) {
                throw new NullPointerException("ExpandView must have one child");
            }
            // AT_MOST with a huge bound lets the child take its full content height instead of one
            // limited by this view.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST));
            childHeight = child.getMeasuredHeight();
        }
        // Example: a child 400 px tall with scale 0.25 gives a measured height of 100.
        setMeasuredDimension(widthMeasureSpec, (int) (childHeight * scale));
    }

    public void setDuration(int duration) {
    }
}
