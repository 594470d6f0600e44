/*
 * A ScrollView that keeps its parent from intercepting touches until the content is scrolled to
 * its end and the finger then drags further upward. On each touch down it records the raw Y and
 * tests whether the bottom edge is within 2 px of the scroll range. A later upward drag of more
 * than 2 px hands the rest of that gesture to the parent. onScrollChanged measures the scroll
 * range the first time the view scrolls, and each touch down measures it again after that.
 */
package com.telrivel.peacantdoctor.eshop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

//处理与父布局的滑动冲突
public class CustScrollView extends ScrollView{
    public CustScrollView(Context context) {
        this(context,null);
    }

    public CustScrollView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set on each touch down to whether the view is scrolled to within 2 px of the end of its
     * scroll range.
     */
    boolean atTop = true;
    float downY = 0;
    boolean intercept = true;
    /**
     * This stays -1 until the first scroll, then is measured again at each touch down. While it is -1,
     * atTop can never become true.
     */
    int scrollRange=-1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
            intercept = true;
            if(scrollRange>0){
                scrollRange=computeVerticalScrollRange();
            }
            // Example: a range of 1000, a height of 400 and a scrollY of 599 give 999 >= 998, so
            // the end counts as reached.
            if(scrollRange>0&&(getScrollY()+getMeasuredHeight())>=(scrollRange-2)){
                atTop=true;
            }else{
                atTop=false;
            }
        }
        else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Once the gesture is released, every later move of the same gesture skips this view.
            if (!intercept) {
                getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
            // downY - rawY is positive for an upward drag: a touch down at 500 and a move to 497
            // give 3 > 2, so the parent takes over.
            if (atTop && downY - ev.getRawY() > 2.0f ) {
                intercept = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        }
        // While intercept is true, every event asks the parent not to take the gesture.
        getParent().requestDisallowInterceptTouchEvent(intercept);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        if(scrollRange<0){
            scrollRange=computeVerticalScrollRange();
        }
        super.onScrollChanged(x, y, oldX, oldY);
    }
}
