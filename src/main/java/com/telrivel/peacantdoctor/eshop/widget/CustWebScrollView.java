/*
 * A ScrollView that hands a touch gesture to its parent only when the gesture starts at the top of
 * the content and drags downward. On touch down it records the raw Y, resets intercept and notes
 * whether scrollY is 0. Until a downward drag of more than 2 px from the top, every event asks the
 * parent not to intercept.
 */
package com.telrivel.peacantdoctor.eshop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

//处理与父布局的滑动冲突
public class CustWebScrollView extends ScrollView{
    public CustWebScrollView(Context context) {
        this(context,null);
    }

    public CustWebScrollView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustWebScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    boolean atTop = true;
    float downY = 0;
    boolean intercept = true;

    private boolean isAtTop(){
        return getScrollY()==0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
            intercept = true;
            // Measured once per gesture, at touch down, so scrolling during the gesture does not
            // change it.
            atTop=isAtTop();
        }
        else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // After the release, every move of the same gesture is left to the parent.
            if (!intercept) {
                getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
            // rawY - downY is positive for a downward drag: a touch down at 500 and a move to 503
            // give 3 > 2, so the parent takes over.
            if (atTop && ev.getRawY() - downY > 2.0f) {
                intercept = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        }
        getParent().requestDisallowInterceptTouchEvent(intercept);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
    }
}
