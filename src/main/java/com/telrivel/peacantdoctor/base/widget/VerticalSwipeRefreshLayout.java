/*
 * Pull-to-refresh and load-more list. A RecyclerView inflated from a layout fills the view, and a
 * BaseHeaderView sits just above its top edge. Pulling down scrolls this whole view to a negative
 * Y through a Scroller, and onScrollChanged reports the revealed height to the header listeners.
 * Releasing at or past the header's lock height enters loading and calls onRefresh.
 * setRefreshing(false) then moves to complete; SwipeLayoutCompleteTask slides the header back, and
 * SwipeLayoutHideHeaderTask resets the state to normal. Separately, SwipeLayoutScrollListener asks
 * for the next page near the end of the list, and onLoadFinished or onPageLoaded re-arms it.
 */
package com.telrivel.peacantdoctor.base.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.RefreshController;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * behavior: refresh,load more
 * UI:refreshing status(header is locked),complete status(hide header view after a period of time)
 * 
 * @see View#canScrollVertically(int) ,make sure the scrollUp direction
 */
public class VerticalSwipeRefreshLayout extends ViewGroup implements RefreshController {

    /**
     * Callbacks set through setOnVerticalRefreshListener. onLoadFinished is relayed from this
     * layout's own onLoadFinished, and the scroll calls come from SwipeLayoutScrollListener.
     */
    public interface onVerticalRefreshListener {

        void onLoadFinished(boolean isFirstPage);

        void onLoadMore();

        void onRefresh();

        void onScrollStateChanged(RecyclerView recyclerview, int newState);

        void onScrolled(RecyclerView recyclerview, int dx, int dy);
    }

    /**
     * No-op default, so callbacks need no null checks before setOnVerticalRefreshListener.
     */
    private static class SwipeLayoutDefaultRefreshListener implements onVerticalRefreshListener {
        /**
         * The layout argument is not kept.
         */
        SwipeLayoutDefaultRefreshListener(VerticalSwipeRefreshLayout layout) {
        }

        @Override
        public void onLoadFinished(boolean isFirstPage) {
        }

        @Override
        public void onLoadMore() {
        }

        @Override
        public void onRefresh() {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerview, int newState) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerview, int dx, int dy) {
        }
    }

    /**
     * Passes scroll events on. Once the list rests with its last visible row within preLoadCount
     * of the end, and loading is enabled, it asks for the next page; a load that has not finished
     * within 15 s may be asked again.
     */
    private static class SwipeLayoutScrollListener extends RecyclerView.OnScrollListener {
        private final VerticalSwipeRefreshLayout layout;

        SwipeLayoutScrollListener(VerticalSwipeRefreshLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Example: with preLoadCount 10, 50 items and the last visible position at 40, 40 + 10
            // >= 50, so a load is requested. The 15000 ms escape lets a load that never reported
            // back be requested again.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && layout.loadEnabled && recyclerView.getAdapter() != null
                    && layout.layoutManager.findLastVisibleItemPosition() + layout.preLoadCount >= recyclerView.getAdapter().getItemCount()
                    && (!layout.loadingMore || System.currentTimeMillis() - layout.lastLoadTime > 15000)) {
                // Both are set before onLoadMore is called. Later idle events are then refused
                // until the load is marked finished or 15 s pass.
                layout.lastLoadTime = System.currentTimeMillis();
                layout.loadingMore = true;
                layout.refreshListener.onLoadMore();
            }
            // Forwarded on every state change, whether or not a load was started.
            layout.refreshListener.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            layout.refreshListener.onScrolled(recyclerView, dx, dy);
        }
    }

    /**
     * Posted by setRefreshing(true): opens the header in its loading state at once.
     */
    private static class SwipeLayoutRefreshTask implements Runnable {
        private final VerticalSwipeRefreshLayout layout;

        SwipeLayoutRefreshTask(VerticalSwipeRefreshLayout layout) {
            this.layout = layout;
        }

        @Override
        public void run() {
            // A delay of 0 makes the scroller jump straight to the lock height.
            layout.setLoading(0);
        }
    }

    /**
     * While a refresh is loading or completing, the list takes no touches.
     */
    private static class SwipeLayoutTouchListener implements OnTouchListener {
        private final VerticalSwipeRefreshLayout layout;

        SwipeLayoutTouchListener(VerticalSwipeRefreshLayout layout) {
            this.layout = layout;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true consumes the event, so the list can't scroll while busy.
            return layout.isBusy();
        }
    }

    /**
     * Ends a pull: the state goes back to normal once the header has slid away.
     */
    private static class SwipeLayoutHideHeaderTask implements Runnable {
        private final VerticalSwipeRefreshLayout layout;

        SwipeLayoutHideHeaderTask(VerticalSwipeRefreshLayout layout) {
            this.layout = layout;
        }

        @Override
        public void run() {
            // setState also re-notifies the header, so it shows the normal state.
            layout.setState(STATE_NORMAL);
        }
    }

    /**
     * After the completed state has shown for delay ms, the header slides back over delay ms and
     * is hidden after it.
     */
    private static class SwipeLayoutCompleteTask implements Runnable {
        private final VerticalSwipeRefreshLayout layout;
        private final int delay;

        SwipeLayoutCompleteTask(VerticalSwipeRefreshLayout layout, int delay) {
            this.layout = layout;
            this.delay = delay;
        }

        @Override
        public void run() {
            // Example with delay 500: the complete state shows for 500 ms, the header slides back
            // over the next 500 ms, and the state is normal about 1000 ms after setComplete.
            layout.smoothScrollTo(0, delay);
            layout.hideHeaderDelayed(delay);
        }
    }

    /**
     * Finger travel is scaled by this factor, so 100 px of drag pulls the header 80 px.
     */
    private final static float DRAG_RATE = .8f;
    BaseRefreshAdapter adapter;
    private View emptyView;

    /**
     * How many items before the end of the list a load-more is requested.
     */
    int preLoadCount = 10;
    /**
     * Time in ms of the last load-more request, used for the 15 s retry.
     */
    long lastLoadTime = 0;
    private ArrayList headerListeners;
    private Scroller scroller;
    LinearLayoutManager layoutManager;
    private float initialDownY;
    private RecyclerView recyclerView;
    private boolean allowDragged = true;
    private boolean isDragging = false, blockTouch;
    /**
     * Minimum downward movement, taken from ViewConfiguration, before a pull counts as a drag.
     */
    private int touchSlop = 0;
    /**
     * Any value other than STATE_NORMAL makes isBusy true, which blocks pulling and list touches.
     */
    private int state = STATE_NORMAL;
    /**
     * Y from which pull distance is measured: initialDownY plus touchSlop. The header therefore
     * starts moving from 0 instead of jumping by the slop.
     */
    private float dragStartY;
    /**
     * Load-more stays off until enableLoad is called. loadingMore is set by the scroll listener
     * and cleared by onLoadFinished or onPageLoaded.
     */
    boolean loadEnabled = false, loadingMore = false;
    /**
     * Measured header height, which is also the largest pull allowed.
     */
    private int headerHeight;
    private BaseHeaderView headerView;
    onVerticalRefreshListener refreshListener = new SwipeLayoutDefaultRefreshListener(this);

    private final RecyclerView.OnScrollListener scrollListener = new SwipeLayoutScrollListener(this);
    private SwipeLayoutRefreshTask refreshTask;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_COMPLETE = 2;
    /**
     * -1 means no pointer is tracked.
     */
    private int activePointerId = -1;

    public VerticalSwipeRefreshLayout(Context context) {
        this(context, null, 0);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * -1 stands for a pointer missing from this event, and the callers check for it.
     */
    private float getPointerY(MotionEvent motionEvent, int pointerId) {
        int ptrIndex = MotionEventCompat.findPointerIndex(motionEvent, pointerId);
        if (ptrIndex >= 0) {
            return MotionEventCompat.getY(motionEvent, ptrIndex);
        }
        return -1F;
    }

    /**
     * duration is the scroll duration in ms, and 0 jumps at once. progressY is the target
     * scroll Y, negative to reveal the header.
     */
    private void smoothScrollTo(float progressY, int duration) {
        // Scrolls from the scroller's current Y, so a new call continues from wherever the last
        // one stopped. Example: current -40 and target -100 give a dy of -60.
        scroller.startScroll(0, scroller.getCurrY(), 0, (int) progressY - scroller.getCurrY(),
                duration);
        // invalidate leads to computeScroll, which advances the scroller.
        invalidate();
    }

    private void notifyHeaderListeners(int state, float offset) {
        Iterator iterator = headerListeners.iterator();
        while (iterator.hasNext()) {
            IRefreshLayoutHeaderListener headerListener =
                    (IRefreshLayoutHeaderListener) iterator.next();
            if (headerListener == null) {
                iterator.remove();
            } else {
                headerListener.onRefreshProgress(offset, state);
            }
        }
    }

    private void initView(Context context) {
        // A factor of 3 gives a strong ease-out on every header slide.
        scroller = new Scroller(context, new DecelerateInterpolator(3.f));
        headerListeners = new ArrayList();
        refreshTask = new SwipeLayoutRefreshTask(this);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();

        // Inflated without a parent, so its XML layout params aren't applied; onMeasure sizes it
        // explicitly instead.
        recyclerView = (RecyclerView) LayoutInflater.from(context)
                .inflate(R.layout.base_swipe_recycler, null);
        // The list is child 0 and the header is child 1.
        addView(recyclerView);

        headerView = new BaseHeaderView(context);
        addView(headerView);

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        // Blocks list touches while a refresh is loading or completing.
        recyclerView.setOnTouchListener(new SwipeLayoutTouchListener(this));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        addHeaderListener(headerView);

        ViewCompat.setChildrenDrawingOrderEnabled(this, true);
        setWillNotDraw(false);
    }

    /**
     * If the lifted pointer was the tracked one, tracking moves to another of the first two
     * pointers: lifting index 0 picks index 1, and lifting any other picks index 0.
     */
    private void handlePointerUp(MotionEvent motionEvent) {
        int pointerIndex = MotionEventCompat.getActionIndex(motionEvent);
        int pointerId = MotionEventCompat.getPointerId(motionEvent, pointerIndex);
        if (pointerId == activePointerId) {
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = MotionEventCompat.getPointerId(motionEvent, newPointerIndex);
        }
    }

    /**
     * Needs a BaseActivity context, because the reset task is posted through the page's main
     * handler.
     */
    final void hideHeaderDelayed(int delay) {
        ((BaseActivity) getContext()).pageHelper.getMainHandler()
                .postDelayedIfActive(new SwipeLayoutHideHeaderTask(this), delay);
    }

    private void notifyStateChanged(int state) {
        // The offset is the revealed height: a scroll Y of -120 reports 120.
        notifyHeaderListeners(state, -scroller.getCurrY());
    }

    private boolean isBusy() {
        return state != STATE_NORMAL;
    }

    /**
     * From loading, the state becomes complete at once, and SwipeLayoutCompleteTask runs delay ms
     * later. From normal (a pull released short of the lock height), the header slides back over
     * delay ms and the state is set to normal after that. If the state is already complete,
     * nothing happens.
     */
    private void setComplete(int delay) {
        if (state != STATE_COMPLETE) {
            if (state == STATE_LOADING) {
                setState(STATE_COMPLETE);
                ((BaseActivity) getContext()).pageHelper.getMainHandler()
                        .postDelayedIfActive(new SwipeLayoutCompleteTask(this, delay), delay);
            } else {
                smoothScrollTo(0, delay);
                hideHeaderDelayed(delay);
            }
        }

    }

    /**
     * set scroller loading status,and lock the {@link BaseHeaderView} dragging area
     */
    final void setLoading(int delay) {
        // The state is set first, so listeners see loading before the offset moves. The scroll
        // stops at -lockHeight, which leaves the tip row above the top edge.
        setState(STATE_LOADING);
        smoothScrollTo(-headerView.getLockHeight(), delay);
    }

    final void setState(int newState) {
        state = newState;
        // The header receives the new state even when the offset hasn't changed.
        notifyStateChanged(newState);
    }

    public void enableLoad() {
        loadEnabled = true;
    }

    public final void scrollToPosition(int position) {
        scrollToPositionWithOffset(position, 0);
    }

    public final void scrollToPositionWithOffset(int position, int offset) {
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    public void addHeaderListener(IRefreshLayoutHeaderListener headerContainer) {
        headerListeners.add(headerContainer);
    }

    /**
     * Clears the load flag so the next idle scroll near the end can load again, then passes the
     * call on.
     */
    public void onLoadFinished(boolean isFirstPage) {
        loadingMore = false;
        refreshListener.onLoadFinished(isFirstPage);
    }

    public BaseCardView getCardViewAt(int position) {
        View view = layoutManager.findViewByPosition(position);
        BaseCardView cardView = null;
        try {
            // A position that isn't laid out gives a null view, and a missing or foreign tag fails
            // the cast. Both are caught and return null.
            cardView = (BaseCardView) view.getTag(R.id.tv_tip_simple_name);
        } catch (Exception e) {
        }
        return cardView;
    }

    public void disableLoad() {
        loadEnabled = false;
    }

    // RefreshController, so a title bar can scroll this list back to the top.
    @Override
    public void freezeLayout() {
    }

    @Override
    public void smoothScrollToItem(int position) {
        // Scrolls the list itself; this is separate from the header's scroller.
        recyclerView.smoothScrollToPosition(position);
    }

    @Override
    public void scrollToOffset(int position, int offset) {
        scrollToPositionWithOffset(position, offset);
    }

    @Override
    public void onPageLoaded(boolean noMore) {
        // Re-arms load-more like onLoadFinished, but doesn't call the refresh listener.
        loadingMore = false;
    }

    @Override
    public void unfreezeLayout() {
    }

    public boolean isRefreshingState() {
        // True only while loading, not during the completed phase.
        return state == STATE_LOADING;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Applies the scroller's Y to this view's own scroll, which moves both children and
        // triggers onScrollChanged. postInvalidate keeps the loop running until the scroller
        // finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }

    public boolean canScrollUp() {
        // Direction -1 asks whether the list can still scroll toward its top. While it can,
        // pulling is off.
        return ViewCompat.canScrollVertically(recyclerView, -1);
    }

    public View getEmptyView() {
        return emptyView;
    }

    public final LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // An ACTION_DOWN clears blockTouch, so a block lasts only until the next gesture begins.
        if (blockTouch) {
            int action = motionEvent.getAction();
            if (action == MotionEvent.ACTION_DOWN)
                blockTouch = false;
        }

        // Any disqualifying condition resets initialDownY to 0, which the move branch treats as
        // unset.
        if (!isEnabled() || blockTouch || canScrollUp() || isBusy() || !allowDragged) {
            initialDownY = 0;
        } else {
            switch (MotionEventCompat.getActionMasked(motionEvent)) {
            case MotionEvent.ACTION_DOWN: {
                // A new tip is chosen at each down that could start a pull.
                headerView.showRandomTip();
                activePointerId = MotionEventCompat.getPointerId(motionEvent, 0);
                isDragging = false;
                // The local variable shadows the field until the Y has been checked against -1.
                float initialDownY = getPointerY(motionEvent, activePointerId);
                if (initialDownY == -1) {
                    return false;
                }

                this.initialDownY = initialDownY;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == -1) {
                    return false;
                }

                float y = getPointerY(motionEvent, activePointerId);
                if (y == -1) {
                    return false;
                }

                // If no usable down was seen, for example when the list reached its top
                // mid-gesture, the first move becomes the start point.
                if (initialDownY == 0) {
                    initialDownY = y;
                }
                // Example: with touchSlop 16, a down at 200 and a move to 220, yDiff is 20 > 16,
                // so dragging starts and dragStartY becomes 216. Upward moves never start a drag.
                float yDiff = y - initialDownY;
                // origin dragging direction judging
                if (yDiff > touchSlop && !isDragging) {
                    dragStartY = initialDownY + touchSlop;

                    isDragging = true;
                }
                break;

            case MotionEventCompat.ACTION_POINTER_UP:
                handlePointerUp(motionEvent);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                activePointerId = -1;
                break;
            }

            // in dragging status block child view touch event
            return isDragging;
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The header occupies -height..0, above the visible area, and is revealed only when this
        // view scrolls to a negative Y.
        headerView.layout(0, -headerView.getMeasuredHeight(), headerView.getMeasuredWidth(), 0);

        // Placed at 0,0; padding is subtracted only from its measured size.
        recyclerView.layout(0, 0, recyclerView.getMeasuredWidth(), recyclerView.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        recyclerView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft()
                - getPaddingRight(), MeasureSpec.EXACTLY), MeasureSpec
                .makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
                        MeasureSpec.EXACTLY));

        // An UNSPECIFIED height lets the header wrap its content.
        headerView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.UNSPECIFIED));

        // Stored here so onTouchEvent can cap the pull at this height.
        headerHeight = headerView.getMeasuredHeight();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // t is negative while pulled, so -t is the revealed height, passed along with the current
        // state.
        notifyHeaderListeners(state, -t);
    }

    /**
     * The request isn't passed on to this layout's own parent either.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // children may not stop this layout from intercepting touches
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (blockTouch) {
            int action = motionEvent.getAction();
            if (action == MotionEvent.ACTION_DOWN)
                blockTouch = false;
        }

        // Busy isn't checked here. Intercept leaves isDragging false while busy, so moves don't
        // pull.
        if (!isEnabled() || blockTouch || canScrollUp()) {
            return false;
        }

        switch (MotionEventCompat.getActionMasked(motionEvent)) {
        case MotionEvent.ACTION_DOWN: {
            activePointerId = MotionEventCompat.getPointerId(motionEvent, 0);
            isDragging = false;
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            int pointerIndex = MotionEventCompat.findPointerIndex(motionEvent, activePointerId);
            if (pointerIndex < 0) {
                return false;
            }

            // Example: with dragStartY 216 and the finger at 341, y is 125, the pull is 100 and
            // the scroll goes to -100. With headerHeight 150, a finger at 500 gives a pull of 227,
            // capped to -150.
            final float y = MotionEventCompat.getY(motionEvent, pointerIndex) - dragStartY;
            final float pullDistance = y * DRAG_RATE;
            if (isDragging && pullDistance > 0) {
                if (pullDistance <= headerHeight) {
                    // Duration 0 makes the header follow the finger without lag.
                    smoothScrollTo(-(int) pullDistance, 0);
                } else {
                    smoothScrollTo(-headerHeight, 0);
                }
            }
            break;
        }

        case MotionEventCompat.ACTION_POINTER_DOWN: {
            int index = MotionEventCompat.getActionIndex(motionEvent);
            // The newest pointer takes over tracking.
            activePointerId = MotionEventCompat.getPointerId(motionEvent, index);
            break;
        }

        case MotionEventCompat.ACTION_POINTER_UP:
            handlePointerUp(motionEvent);
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
            if (activePointerId != -1) {
                // Below 0 means the header is at least partly shown. At 0, a release changes
                // nothing.
                int currY = scroller.getCurrY();
                if (currY < 0) {
                    // Example with a lock height of 120: a release at -130 starts loading, settles
                    // to -120 over 500 ms and calls onRefresh. A release at -80 slides back.
                    if (currY <= -headerView.getLockHeight()) {
                        setLoading(500);
                        refreshListener.onRefresh();
                    } else {
                        setComplete(500);
                    }
                }

                isDragging = false;
                initialDownY = 0;
                activePointerId = -1;
            }

            return false;
        }
        }

        // Returning true keeps the later events of the gesture coming here.
        return true;
    }

    public final void setAdapter(BaseRefreshAdapter adapter) {
        this.adapter = adapter;
        // The adapter must not be null. emptyView may still be null here; setEmptyView passes on
        // one set later.
        this.adapter.setEmptyViews(emptyView, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * a switch to disable automatic uplift
     */
    public void setAllowDragged(boolean allowDragged) {
        this.allowDragged = allowDragged;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;

        if (adapter != null) {
            adapter.setEmptyViews(emptyView, this);
        }
    }

    public final void setItemAnimator(RecyclerView.ItemAnimator itemAnimator) {
        recyclerView.setItemAnimator(itemAnimator);
    }

    /**
     * set your refresh and loadmore listener
     */
    public final void setOnVerticalRefreshListener(
            onVerticalRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Example: a value of 5 requests more when the last visible row is within 5 of the end.
     */
    public final void setPreLoad(int preLoadCount) {
        this.preLoadCount = preLoadCount;
    }

    public void setRefreshing(boolean isRefreshing) {
        // Outside a BaseActivity the call does nothing.
        if (!(getContext() instanceof BaseActivity))
            return;

        // Opening waits 500 ms. Calling setRefreshing(false) before then removes the task, so a
        // fast refresh never shows the header, and setComplete from normal just slides back.
        if (isRefreshing) {
            ((BaseActivity) getContext()).pageHelper.getMainHandler().postDelayedIfActive(refreshTask, 500);
        } else {
            ((BaseActivity) getContext()).pageHelper.getMainHandler().removeCallbacks(refreshTask);
            setComplete(500);
        }

    }
}
