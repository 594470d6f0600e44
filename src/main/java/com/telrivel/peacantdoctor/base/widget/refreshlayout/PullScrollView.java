/*
 * Lets the user drag one content child vertically with ViewDragHelper, both to scroll content
 * taller than the layout and to pull down a header placed directly above it. offsetY holds the
 * content's top; onLayout, the header listeners and HeaderAnimation all read or write it.
 * Releasing past the header's lock height sets refreshState to 1 and calls onRefresh.
 * setRefreshing(false) shows the completion state and animates offsetY back to 0, and reaching 0
 * returns refreshState to idle.
 */
package com.telrivel.peacantdoctor.base.widget.refreshlayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.telrivel.peacantdoctor.base.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class PullScrollView extends ViewGroup {

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Top is kept between layout height minus content height and the header height.
            // Example: layout 1000, content 1600, header 200 keeps top in -600..200.
            return Math.min(headerView.getMeasuredHeight(), Math.max(PullScrollView.this.getMeasuredHeight() - contentView.getMeasuredHeight(), top));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // The header is shown only while the content has been pulled down, and listeners hear
            // only non-negative offsets.
            headerView.setVisibility((top >= 0) ? View.VISIBLE : View.GONE);
            offsetY = top;
            if (offsetY >= 0) {
                notifyHeaderListeners();
            }
            // onLayout positions both children from offsetY, so a relayout keeps the header
            // attached above the content.
            requestLayout();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            if (offsetY > 0) {
                // A pull at or past the lock height locks there and starts a refresh; a shorter
                // pull settles back to 0.
                if (offsetY > 0 && offsetY >= headerView.getLockHeight()) {
                    refreshState = 1;
                    notifyHeaderListeners();
                    dragHelper.settleCapturedViewAt(releasedChild.getLeft(), (int) headerView.getLockHeight());
                    verticalListener.onRefresh();
                } else {
                    dragHelper.settleCapturedViewAt(releasedChild.getLeft(), 0);
                }
            } else {
                // Scrolled-up content keeps going by a tenth of the fling velocity. Example: top
                // -300, yvel -2000 gives -500, kept within the bottom limit.
                int targetTop = releasedChild.getTop() + (int) yvel / 10;
                if (targetTop < 0) {
                    if (targetTop <= PullScrollView.this.getMeasuredHeight() - contentView.getMeasuredHeight()) {
                        dragHelper.settleCapturedViewAt(releasedChild.getLeft(), PullScrollView.this.getMeasuredHeight() - contentView.getMeasuredHeight());
                    } else {
                        dragHelper.settleCapturedViewAt(releasedChild.getLeft(), targetTop);
                    }
                } else {
                    dragHelper.settleCapturedViewAt(releasedChild.getLeft(), 0);
                }
            }
            invalidate();
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // No drag starts while loading, so the locked header cannot be dragged away.
            if (isLoading()) {
                return false;
            }
            if (child == headerView) {
                // A touch on the header drags the content instead, so both move together.
                dragHelper.captureChildView(contentView, pointerId);
            }
            headerView.reset();
            return contentView == child;
        }
    }

    /**
     * Moves offsetY from its value at construction toward the target as the animation runs,
     * relaying out and notifying on each step.
     */
    private class HeaderAnimation extends Animation {

        private boolean finished = false;

        private int startOffset = 0;
        private int targetOffset;

        public HeaderAnimation(int targetOffset) {
            super();
            this.targetOffset = targetOffset;
            startOffset = PullScrollView.this.offsetY;
        }

        public void finish() {
            finished = true;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Once finish has run, later calls leave offsetY untouched.
            if (finished) {
                return;
            }
            PullScrollView.this.offsetY = (int) (startOffset + (targetOffset - startOffset) * interpolatedTime);
            requestLayout();
            notifyHeaderListeners();
        }
    }
    private class RefreshRunnable implements Runnable {

        @Override
        public void run() {
            startLoading();
        }
    }

    private View contentView;
    // 0 idle, 1 loading, 2 showing completion
    private int refreshState = 0;
    private ViewDragHelper dragHelper;
    private BaseHeaderView headerView;
    private int offsetY = 0;

    private RefreshRunnable refreshRunnable;

    private ArrayList<IRefreshLayoutHeaderListener> headerListeners;

    private void animateHeaderTo(final int offset) {
        // Cancels a running header animation so two never write offsetY at once.
        this.clearAnimation();
        final HeaderAnimation headerAnimation = new HeaderAnimation(offset);
        int duration = 300;

        headerAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                headerAnimation.finish();
                // Only the slide back to 0 returns the view to idle; the slide to the lock height
                // keeps the loading state.
                if (offset == 0) {
                    refreshState = 0;
                    notifyHeaderListeners();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        headerAnimation.setDuration(duration);
        this.startAnimation(headerAnimation);
    }

    private void init(Context context) {
        dragHelper = ViewDragHelper.create(this, 1.25f, new DragCallback());
        headerListeners = new ArrayList<>();
        refreshRunnable = new RefreshRunnable();
    }

    private void notifyHeaderListeners() {
        for (Iterator<IRefreshLayoutHeaderListener> it = headerListeners.iterator(); it.hasNext(); ) {
            IRefreshLayoutHeaderListener listener = it.next();
            if (listener == null) {
                it.remove();
                continue;
            } else {
                listener.onPullProgress(offsetY, refreshState);
            }
        }
    }

    private void startLoading() {
        refreshState = 1;
        // Sets loading and slides the header to its lock height; it does not call onRefresh.
        animateHeaderTo((int) (headerView.getLockHeight()));
    }

    /**
     * From loading: state becomes 2 and is shown for complShowDelay, then the header slides back
     * over 300 ms and idles at the end. From idle it slides back at once; a call while already
     * completing does nothing.
     */
    private void setComplete(final int complShowDelay) {
        if (refreshState == 2) {
            return;
        }
        if (refreshState == 1) {
            refreshState = 2;
            notifyHeaderListeners();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    animateHeaderTo(0);
                }
            };
            ((BaseActivity) getContext()).pageHelper.getMainHandler().postDelayedIfActive(runnable, complShowDelay);
        } else {
            animateHeaderTo(0);
        }

    }

    public void addHeaderListener(IRefreshLayoutHeaderListener listener) {
        headerListeners.add(listener);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Drives the settle started in onViewReleased, one step per frame.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public boolean isLoading() {
        return this.refreshState == 1;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The first inflated child becomes the content and the header is added once after it; the
        // layout needs at least one child from XML.
        if (contentView == null) {
            contentView = getChildAt(0);
            headerView = new BaseHeaderView(getContext());
            addHeaderListener(headerView);
            this.addView(headerView);
        }
    }

    float initialY = 0;
    boolean dragging = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw Y is used, so moving the content under the finger does not skew the
                // distance.
                initialY = event.getRawY();
                dragging = false;
                // Feeds the down to the drag helper, since after interception onTouchEvent sees
                // only later events.
                dragHelper.processTouchEvent(event);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;

            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    // Intercepts once vertical travel passes the drag helper's slop; horizontal
                    // travel is not checked.
                    dragging = Math.abs(event.getRawY() - initialY) > dragHelper.getTouchSlop();
                }
                break;
        }

        return dragging;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        contentView.layout(0, offsetY, contentView.getMeasuredWidth(), offsetY + contentView.getMeasuredHeight());

        headerView.layout(0, offsetY - headerView.getMeasuredHeight(), headerView.getMeasuredWidth(), offsetY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.measureChildren(widthMeasureSpec, heightMeasureSpec);
        int contentHeight = contentView.getMeasuredHeight();
        // Content shorter than the layout is stretched to fill it; taller content keeps its
        // natural height so it can be dragged up.
        if (contentHeight < getMeasuredHeight()) {
            contentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        } else {
            contentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.UNSPECIFIED));
        }
        headerView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.UNSPECIFIED));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Claims every event so the drag helper sees the whole gesture.
        return true;
    }

    public PullScrollView(Context context) {
        this(context, null, 0);
    }

    public PullScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private IVerticalRefreshListener verticalListener = new IVerticalRefreshListener() {
        @Override
        public void onRefresh() {

        }

        @Override
        public void onLoadMore() {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void setRefreshing(boolean isComplete) {

        }
    };

    public void setOnVerticalRefreshListener(IVerticalRefreshListener listener) {
        this.verticalListener = listener;
    }

    /**
     * Acts only with a BaseActivity context: true starts loading after 500 ms, false cancels that
     * and shows completion for 300 ms.
     */
    public void setRefreshing(boolean refreshing) {
        if (getContext() instanceof BaseActivity) {
            if (refreshing) {
                ((BaseActivity) getContext()).pageHelper.getMainHandler().postDelayedIfActive(refreshRunnable, 500);
            } else {
                ((BaseActivity) getContext()).pageHelper.getMainHandler().removeCallbacks(refreshRunnable);
                setComplete(300);
            }
        }
    }

    public interface onVerticalRefreshListener {

    }

}
