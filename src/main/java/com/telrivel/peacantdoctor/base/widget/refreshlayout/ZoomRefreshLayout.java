/*
 * A ViewGroup holding one inflated RecyclerView. It handles pull-to-refresh by tracking downward
 * drags while the list is at its top, and load-more by checking the last visible row whenever
 * scrolling settles. The pull distance is not applied to any view here. It is sent, with the
 * state, to each IRefreshLayoutHeaderListener as headerOffset. State goes 0 → 1 (refreshing) → 2
 * (complete) → 0, and interception is refused while it is not 0. As the adapter's
 * RefreshController it freezes layout around data swaps and clears the pending-load flag in
 * onPageLoaded. Timed steps run on the BaseActivity main handler obtained from the context.
 */
package com.telrivel.peacantdoctor.base.widget.refreshlayout;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ZoomRefreshLayout extends ViewGroup implements RefreshController {

    /**
     * Offsets dispatched while dragging are clamped to this.
     */
    private int maxScroll = DensityUtils.dpToPx(200.0F); // 最大拉伸
    /**
     * Must be no larger than maxScroll for a pull to ever reach it.
     */
    private int maxScrollRefresh = DensityUtils.dpToPx(120.0F);// 松手时最大高度

    /**
     * Filled in initView from ViewConfiguration.
     */
    private int touchSlop = 0;
    /**
     * A value of 0 counts as unset, and the next usable move becomes the start point.
     */
    private float touchStartY;

    // 0: normal, 1: refreshing, 2: complete
    private int state = 0;
    /**
     * Every animation starts from this value, and the release decision reads it.
     */
    private float headerOffset;// header偏移量

    /**
     * Becomes true once a downward move passes touchSlop. onInterceptTouchEvent returns it to take
     * the gesture from the list.
     */
    private boolean dragging = false;
    /**
     * Set to touchStartY + touchSlop, so the pull offset starts at 0 at the moment dragging
     * begins.
     */
    private float dragStartY;
    /**
     * Offset carried over when a second pointer takes over, so the header does not jump back to 0.
     */
    private int scrollBase = 0;

    private int actionIndex = 0;

    private ArrayList<IRefreshLayoutHeaderListener> headerListeners;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private BaseRefreshAdapter adapter;
    private View emptyView;
    private RefreshTask refreshTask;

    private boolean allowDragged = true;

    /**
     * -1 means no pointer is tracked.
     */
    private int activePointerId = -1;

    /**
     * Set when onLoadMore fires and cleared by onPageLoaded.
     */
    private boolean loadPending = false;
    /**
     * Example: last visible row 35, preLoadCount 10 and 45 items gives 45 ≥ 45, so a load-more
     * check runs.
     */
    private int preLoadCount = 10;

    /**
     * A no-op default, so calls work before setOnVerticalRefreshListener is used.
     */
    private IVerticalRefreshListener refreshListener = new IVerticalRefreshListener() {
        @Override
        public void onLoadMore() {

        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView,
                                         int newState) {

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void setRefreshing(boolean refreshing) {

        }

    };

    /**
     * Time in ms of the last onLoadMore fired by the end-of-list check. It drives the 15000 ms
     * window.
     */
    private long lastLoadTime = 0;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            refreshListener.onScrolled(recyclerView, dx, dy);
        };

        @Override
        public void onScrollStateChanged(RecyclerView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
            // Fires once scrolling settles with the last visible item within preLoadCount of the
            // end. onLoadMore runs only while the adapter is not on its last page. While a load is
            // pending, it runs at most once per 15 s.
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastVisibleItemPosition() + preLoadCount >= view.getAdapter().getItemCount()) {

                if (adapter.isLastPage()) {

                } else {
                    // 加载中
                    if (loadPending && System.currentTimeMillis() - lastLoadTime <= 15000) {
                    } else {
                        // If onPageLoaded never arrives, an idle scroll more than 15000 ms after
                        // the last trigger fires onLoadMore again.
                        lastLoadTime = System.currentTimeMillis();
                        loadPending = true;
                        refreshListener.onLoadMore();
                    }
                }
            }
            // The state change is forwarded on every call, after the load-more check.
            refreshListener.onScrollStateChanged(view, scrollState);
        }
    };

    public ZoomRefreshLayout(Context context) {
        this(context, null);
    }

    public ZoomRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * True while the list is not at its top. A pull is only possible when this is false.
     */
    public boolean canScrollUp() {
        return ViewCompat.canScrollVertically(recyclerView, -1);
    }

    public View getEmptyView() {
        return this.emptyView;
    }

    public final LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public int getMaxScroll() {
        return maxScroll;
    }

    public int getMaxScrollRefresh() {
        return maxScrollRefresh;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * While set, both touch handlers ignore events until the next ACTION_DOWN clears it.
     */
    private boolean interceptLocked;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {

        if (interceptLocked && e.getAction() == MotionEvent.ACTION_DOWN) {
            interceptLocked = false;
        }

        // Reset touchStartY when bailing out, so a later gesture does not reuse a stale start
        // point.
        if (!isEnabled() || interceptLocked || canScrollUp() || isLoading() || !allowDragged) {
            touchStartY = 0;
            return false;
        }

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(e, 0);
                dragging = false;
                scrollBase = 0;
                // getPointerY returns -1 when the pointer is absent from the event.
                float y = getPointerY(e, activePointerId);
                if (y == -1) {
                    return false;
                }
                touchStartY = y;
                break;

            case MotionEvent.ACTION_MOVE:

                if (activePointerId == -1) {
                    return false;
                }

                final float moveY = getPointerY(e, activePointerId);
                if (moveY == -1) {
                    return false;
                }

                if (touchStartY == 0) {
                    touchStartY = moveY;
                }
                // Only downward motion counts. Example: touchSlop 16, start at 100, move to 120:
                // 20 > 16, so dragging starts with dragStartY 116.
                if (moveY - touchStartY > touchSlop && !dragging) {
                    dragStartY = touchStartY + touchSlop;
                    dragging = true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                activePointerId = -1;
                break;
        }

        // Returning true sends the rest of the gesture to onTouchEvent instead of the
        // RecyclerView.
        return dragging;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        recyclerView.layout(0, 0, recyclerView.getMeasuredWidth(), recyclerView.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The list exactly fills the area inside the padding.
        recyclerView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        if (interceptLocked && e.getAction() == MotionEvent.ACTION_DOWN) {
            interceptLocked = false;
        }

        if (!isEnabled() || interceptLocked || canScrollUp()) {
            return false;
        }

        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // add .8 weight to mix.
                float pullOffset = scrollBase + (getPointerY(e, activePointerId) - dragStartY) * 0.8f;
                // A non-positive offset is not dispatched, so the header keeps its last reported
                // offset.
                if (dragging && pullOffset > 0) {
                    if (pullOffset <= this.maxScroll) {
                        dispatchHeaderOffset(state, pullOffset);
                    } else {
                        dispatchHeaderOffset(state, this.maxScroll);
                    }
                }
                break;

            case MotionEvent.ACTION_DOWN:
                dragging = false;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                // No tracked pointer means this gesture never became a pull.
                if (activePointerId == -1) {
                    return false;
                }
                // A release at or beyond maxScrollRefresh starts the refresh and calls onRefresh.
                // A shorter pull animates back over 500 ms.
                if (headerOffset > 0) {
                    if (headerOffset >= maxScrollRefresh) {
                        startRefresh();
                        // onRefresh fires only for a user pull. The delayed start from
                        // setRefreshing(true) does not call it.
                        refreshListener.onRefresh();
                    } else {
                        setComplete(500);
                    }
                }
                dragging = false;
                touchStartY = 0;
                activePointerId = -1;
                return false;

            case MotionEvent.ACTION_POINTER_DOWN:
                // The new finger takes over. Its y becomes the new drag origin, and scrollBase is
                // set to the current headerOffset truncated to int (90.6 becomes 90), so the pull
                // continues from where it was.
                actionIndex = e.getActionIndex();
                activePointerId = e.getPointerId(actionIndex);
                dragStartY = e.getY(actionIndex);
                scrollBase = (int) (scrollBase + (headerOffset - scrollBase));
                break;
        }

        // Every other event is consumed.
        return true;
    }

    /**
     * Left empty, so a child's request never turns off this layout's interception and is not
     * passed up to the parent.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * emptyView may still be null here. setEmptyView links it later if it is set after the
     * adapter.
     */
    public final void setAdapter(BaseRefreshAdapter adapter) {
        this.adapter = adapter;
        // This layout is passed as the list layout, so the adapter shows either emptyView or this
        // layout.
        adapter.setEmptyViews(emptyView, ZoomRefreshLayout.this);
        recyclerView.setAdapter(adapter);
    }

    public void setAllowDragged(boolean allowDragged) {
        this.allowDragged = allowDragged;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        if (this.adapter != null) {
            this.adapter.setEmptyViews(emptyView, this);
        }
    }

    public final void setItemAnimator(RecyclerView.ItemAnimator itemAnimator) {
        recyclerView.setItemAnimator(itemAnimator);
    }

    public void setMaxScroll(int maxScroll) {
        this.maxScroll = maxScroll;
    }

    public void setMaxScrollRefresh(int maxScrollRefresh) {
        this.maxScrollRefresh = maxScrollRefresh;
    }

    public final void setOnVerticalRefreshListener(IVerticalRefreshListener l) {
        refreshListener = l;
    }

    public final void setPreLoad(int preLoadCount) {
        this.preLoadCount = preLoadCount;
    }

    @Override
    public void setRefreshing(boolean enable) {

        // Only a BaseActivity context has the handler. With any other context this call does
        // nothing.
        if (getContext() instanceof BaseActivity) {
            if (enable) {
                ((BaseActivity) getContext()).pageHelper.getMainHandler().postDelayedIfActive(refreshTask, 500L);
            } else {
                ((BaseActivity) getContext()).pageHelper.getMainHandler().removeCallbacks(refreshTask);
                setComplete(500);
            }
        }
    }

    /**
     * Moves no view. Each frame dispatches the interpolated offset with the current state, for
     * example 40 halfway from 80 to 0.
     */
    class HeaderOffsetAnimation extends Animation {

        private float from;
        private float to;

        public HeaderOffsetAnimation(float from, float to) {
            this.from = from;
            this.to = to;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            dispatchHeaderOffset(state, from + (to - from) * interpolatedTime);
            if (interpolatedTime >= 1) {
                this.cancel();
            }
        }
    }

    /**
     * Returns -1 when the id is not in the event, including the id -1.
     */
    private float getPointerY(MotionEvent e, int pointId) {
        int pointIndex = e.findPointerIndex(pointId);

        if (pointIndex < 0) {
            return -1;
        }
        return MotionEventCompat.getY(e, pointIndex);
    }

    /**
     * True in state 1 (refreshing) and state 2 (complete).
     */
    private boolean isLoading() {
        return state != 0;
    }

    private void startRefresh() {
        setState(1);
    }

    /**
     * A call during state 2 returns at once. From state 1 it switches to 2, waits duration,
     * animates back over duration, and sets 0 after a further duration, which is 1000 ms for 500.
     * From any other state it animates and resets after duration.
     */
    private void setComplete(final int duration) {
        if (state == 2) {
            return;
        }
        if (state == 1) {
            setState(2);
            ((BaseActivity) getContext()).pageHelper.getMainHandler().postDelayedIfActive(new Runnable() {
                @Override
                public void run() {
                    animateHeaderTo(0, duration);
                    postDelayedReset(duration);
                }
            }, duration);
        } else {
            animateHeaderTo(0, duration);
            postDelayedReset(duration);
        }
    }

    private void postDelayedReset(int duration) {
        ((BaseActivity) getContext()).pageHelper.getMainHandler().postDelayedIfActive(new Runnable() {
            @Override
            public void run() {
                setState(0);
            }
        }, duration);
    }

    /**
     * Setting the state also re-dispatches the current offset, so listeners learn the new state.
     */
    private void setState(int newState) {
        state = newState;
        dispatchState(newState);
    }

    private class RefreshTask implements Runnable {
        @Override
        public void run() {
            startRefresh();
        }
    }

    /**
     * The listener list and task are created before the list is added, and the scroll listener is
     * attached to the list's own LinearLayoutManager.
     */
    private void initView(Context context) {
        headerListeners = new ArrayList<IRefreshLayoutHeaderListener>();
        refreshTask = new RefreshTask();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.layout_zoom_recycler, null);
        addView(recyclerView);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(scrollListener);

        ViewCompat.setChildrenDrawingOrderEnabled(this, true);
        setWillNotDraw(false);

    }

    private void dispatchState(int state) {
        dispatchHeaderOffset(state, headerOffset);
    }

    /**
     * headerOffset is updated first. Null listeners are pruned through the iterator during the
     * same pass.
     */
    private void dispatchHeaderOffset(int state, float offset) {
        headerOffset = offset;
        for (Iterator<IRefreshLayoutHeaderListener> it = headerListeners.iterator(); it.hasNext(); ) {
            IRefreshLayoutHeaderListener listener = it.next();
            if (listener == null) {
                it.remove();
            } else {
                listener.onPullProgress(offset, state);
            }
        }
    }

    /**
     * The animation starts from the current headerOffset, and the OvershootInterpolator shapes its
     * easing.
     */
    private void animateHeaderTo(float offset, int duration) {
        HeaderOffsetAnimation anim = new HeaderOffsetAnimation(headerOffset, offset);
        anim.setDuration(duration);
        anim.setInterpolator(new OvershootInterpolator());
        startAnimation(anim);
    }

    @Override
    public void freezeLayout() {
        // Freezes layout while the adapter swaps data. unfreezeLayout unfreezes it.
        recyclerView.setLayoutFrozen(true);
    }

    @Override
    public final void smoothScrollToItem(int postion) {
        layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), postion);
    }

    @Override
    public final void scrollToOffset(int postion, int offset) {
        // Stopping first keeps a running fling from moving the list after the jump.
        recyclerView.stopScroll();
        layoutManager.scrollToPositionWithOffset(postion, offset);
    }

    public void addHeaderListener(IRefreshLayoutHeaderListener headerListener) {
        headerListeners.add(headerListener);
    }

    @Override
    public void onPageLoaded(boolean noMore) {
        loadPending = false;
        refreshListener.setRefreshing(noMore);
    }

    /**
     * Reads the card stored as a tag on the row view. Returns null if no view is laid out for
     * position or the tag is not a BaseCardView.
     */
    public <T extends BaseCardView> T getCardAt(int position) {
        View v = layoutManager.findViewByPosition(position);
        try {
            return (T) v.getTag(R.id.tv_tip_simple_name);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void unfreezeLayout() {
        recyclerView.setLayoutFrozen(false);
    }
}
