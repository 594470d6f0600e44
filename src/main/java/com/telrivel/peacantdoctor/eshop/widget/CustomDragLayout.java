package com.telrivel.peacantdoctor.eshop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two pages stacked one above the other, each as tall as this layout. Dragging up past the end of
 * the first page moves to the second one and tells the listener; dragging down at the top of the
 * second page moves back.
 */
public class CustomDragLayout extends ViewGroup {

    public interface OnNextPageListener {
        void onNextPage();
    }

    private final Scroller scroller;
    private final int touchSlop;
    private OnNextPageListener nextPageListener;
    private int page = 0;
    private float downY;
    private float lastY;

    public CustomDragLayout(Context context) {
        this(context, null);
    }

    public CustomDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setNextPageListener(OnNextPageListener listener) {
        this.nextPageListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, i * height, r - l, (i + 1) * height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                View current = getChildAt(page);
                if (current == null || Math.abs(dy) < touchSlop) {
                    break;
                }
                // The first page hands the drag over once it cannot scroll further down, the
                // second once it cannot scroll further up.
                if (page == 0 && dy < 0 && getChildCount() > 1 && !canScrollDown(current)) {
                    return true;
                }
                if (page == 1 && dy > 0 && !canScrollUp(current)) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (lastY - ev.getY());
                lastY = ev.getY();
                int target = Math.max(0, Math.min(getHeight(), getScrollY() + dy));
                scrollTo(0, target);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Past a fifth of the height the drag turns the page; otherwise it springs back.
                int offset = getScrollY() - page * getHeight();
                int newPage = page;
                if (page == 0 && offset > getHeight() / 5) {
                    newPage = 1;
                } else if (page == 1 && offset < -getHeight() / 5) {
                    newPage = 0;
                }
                scrollToPage(newPage);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void scrollToPage(int newPage) {
        int targetY = newPage * getHeight();
        scroller.startScroll(0, getScrollY(), 0, targetY - getScrollY());
        invalidate();
        if (newPage == 1 && page == 0 && nextPageListener != null) {
            nextPageListener.onNextPage();
        }
        page = newPage;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    private static boolean canScrollDown(View view) {
        if (view.canScrollVertically(1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollDown(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollUp(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
