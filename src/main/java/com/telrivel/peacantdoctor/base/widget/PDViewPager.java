package com.telrivel.peacantdoctor.base.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

/**
 * A ViewPager whose swiping can be turned off and whose pages can fade into each other while it
 * scrolls. Adapters register each page object (a Fragment or a View) with its position, so the
 * pager can reach the page's view.
 */
public class PDViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard
    }

    private TransitionEffect effect = TransitionEffect.Standard;
    private boolean pagingEnabled = true;
    private boolean fadeEnabled = false;
    private final HashMap<Integer, Object> objects = new HashMap<Integer, Object>();
    private int scrollState = SCROLL_STATE_IDLE;

    {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }
        });
    }

    /**
     * SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING or SCROLL_STATE_SETTLING.
     */
    public int getScrollState() {
        return scrollState;
    }

    public PDViewPager(Context context) {
        super(context);
    }

    public PDViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    public void setFadeEnabled(boolean enabled) {
        this.fadeEnabled = enabled;
    }

    public void setObjectForPosition(Object object, int position) {
        objects.put(position, object);
    }

    public void registerItem(Object object, int position) {
        setObjectForPosition(object, position);
    }

    /**
     * The view of the page registered at position, or null.
     */
    public View findViewFromObject(int position) {
        Object object = objects.get(position);
        if (object == null) {
            return null;
        }
        PagerAdapter adapter = getAdapter();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapter != null && adapter.isViewFromObject(child, object)) {
                return child;
            }
        }
        if (object instanceof Fragment) {
            return ((Fragment) object).getView();
        }
        return object instanceof View ? (View) object : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        if (fadeEnabled) {
            View left = findViewFromObject(position);
            View right = findViewFromObject(position + 1);
            if (left != null) {
                left.setAlpha(1 - offset);
            }
            if (right != null) {
                right.setAlpha(offset);
            }
            if (offset == 0 && left != null) {
                left.setAlpha(1);
            }
        }
        super.onPageScrolled(position, offset, offsetPixels);
    }
}
