/*
 * Hosts a RecyclerView under a header laid out just above the top edge, and lets the user pull the
 * whole layout down to refresh. onInterceptTouchEvent decides when a downward drag starts,
 * onTouchEvent turns finger travel into a Scroller target, and computeScroll applies it with
 * scrollTo. onScrollChanged then reports the header offset, with the shared state (0 idle, 1
 * loading, 2 completion), to header listeners. Release past the lock height, or
 * setRefreshing(true), starts loading; setRefreshing(false) shows completion and slides back. A
 * scroll listener requests the next page and runs queued CardLoader jobs.
 */
package com.telrivel.peacantdoctor.base.widget.refreshlayout;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.ui.BaseActivity;
import com.telrivel.peacantdoctor.utils.DensityUtils;
import com.telrivel.peacantdoctor.utils.ViewLocationUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class PullRefreshLayout extends ViewGroup implements RefreshController {

    /**
     * Job passed to preloadCard: it names a card position, brings that card on screen, then either
     * reports it ready or reports a miss through the optional tip step.
     */
    public static abstract class CardLoader<T extends BaseCardView> {
        private com.telrivel.peacantdoctor.base.widget.tooltip.TipStep tipStep;
        /**
         * Set by preloadCard before any other method of the loader runs.
         */
        protected RecyclerView recyclerView;

        /**
         * Adapter position of the card, set by preloadCard and read by processCard.
         */
        protected int position;

        public CardLoader() {
        }

        public CardLoader(com.telrivel.peacantdoctor.base.widget.tooltip.TipStep tipStep) {
            super();
            this.tipStep = tipStep;
        }

        /**
         * Returns the view inside the card that must be visible; processCard measures its gap to
         * the list edges and calls this again each time it needs it.
         */
        protected abstract View createItemView(T target);

        /**
         * Called by processCard when no card view is attached at the position, reporting a failed
         * target to the tip step.
         */
        protected void finishLoading() {
            if (tipStep != null) {
                tipStep.onTargetResult(false);
            }
        }

        /**
         * Extra distance scrolled past the target view. processCard adds it once beyond the gap
         * and then once more, so the view ends up inside the list rather than on its edge.
         */
        protected int getPreloadOffset(T card, View actionView) {
            return DensityUtils.dpToPx(50.0F);
        }

        /**
         * Called once the target view is inside the list, either at once or after the corrective
         * scroll has had time to finish.
         */
        protected void onCardReady(T target, View actionView) {
            if (tipStep != null) {
                tipStep.display();
            }
        }
    }

    /**
     * Lets outside code veto the pull gesture; isScrollBlocked treats a true return from canScroll
     * as a block.
     */
    public interface IJustifyCanScrollListener {
        public boolean canScroll();
    }

    /**
     * Posted by setRefreshing(true); setLoading(0) jumps the header straight to its lock height
     * with no animation.
     */
    private class LoadRunnable implements Runnable {

        @Override
        public void run() {
            setLoading(0);
        }
    }

    /**
     * Loaders waiting for a smooth scroll to settle; emptied on the next idle scroll state.
     */
    private ArrayList<CardLoader> pendingCards = new ArrayList<>();
    private VerticalSwipeLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private BaseRefreshAdapter adapter;
    private BaseHeaderView headerView;
    private LoadRunnable loadRunnable;
    /**
     * Null entries are pruned while dispatching, so a listener list with holes is tolerated.
     */
    private ArrayList<IRefreshLayoutHeaderListener> headerListeners;
    private View emptyView;

    /**
     * How many items before the end the last visible item may be before onLoadMore fires.
     */
    private int preLoadCount = 10;
    private int touchSlop = 0;
    // 0 idle, 1 loading, 2 showing completion
    private int state = 0;
    /**
     * -1 means no pointer is being tracked; the touch handlers bail out on it.
     */
    private int activePointerId = -1;
    /**
     * Measured header height, the cap on how far a drag can pull the layout down.
     */
    private int headerHeight;

    /**
     * 0 means unset: onInterceptTouchEvent clears it while the pull is blocked and takes the next
     * move's Y as the start instead.
     */
    private float initialY;
    /**
     * Y where pulling is counted from, set one touch slop below initialY so the header starts at
     * zero offset rather than jumping by the slop.
     */
    private float dragStartY;

    private boolean dragging = false;
    private boolean ignoreTouch;
    /**
     * Marks an onLoadMore call that has no matching onPageLoaded yet; it blocks repeat requests
     * for 15 s.
     */
    private boolean loadingMore = false;
    private boolean allowDragged = true;
    /**
     * Holds this layout's own vertical scroll, negative while the header is showing; computeScroll
     * copies it to scrollTo.
     */
    private Scroller scroller;

    @Override
    public void freezeLayout() {
        // Freezes list layout; unfreezeLayout unfreezes it. Calls are expected in pairs.
        recyclerView.setLayoutFrozen(true);
    }

    @Override
    public final void smoothScrollToItem(int position) {
        layoutManager.smoothScrollWithSpeed(recyclerView, new RecyclerView.State(), position, 1.0F);
    }

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    /**
     * Returns -1 when the pointer is not in this event; callers treat -1 as "ignore the event".
     */
    private float getPointerY(MotionEvent mv, int pointerId) {
        int pointerIndex = MotionEventCompat.findPointerIndex(mv, pointerId);
        if (pointerIndex < 0) {
            return -1;
        }
        return MotionEventCompat.getY(mv, pointerIndex);
    }

    /**
     * If the card view is not laid out yet and the position exists, the list smooth-scrolls there
     * and the loader waits until the scroll goes idle. Otherwise it is handled at once, and a
     * position past the end ends in finishLoading.
     */
    public final void preloadCard(final int position, final float speed, final CardLoader loader) {

        loader.recyclerView = recyclerView;
        loader.position=position;
        if (position < loader.recyclerView.getAdapter().getItemCount() && getCardView(position) == null) {
            layoutManager.smoothScrollWithSpeed(recyclerView, new RecyclerView.State(), position, speed);
            addPendingCard(loader);
        } else {
            processCard(loader);
        }

    }

    @Override
    public final void scrollToOffset(int position, int offset) {
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    /**
     * Starts from the scroller's current Y, so a new target replaces a running animation without a
     * jump; duration 0 moves in one step on the next computeScroll.
     */
    private void animateScrollTo(float offset, int duration) {
        scroller.startScroll(0, scroller.getCurrY(), 0, (int) offset - scroller.getCurrY(), duration);
        invalidate();
    }

    /**
     * Offset is passed as a positive pull distance; callers negate the scroll Y.
     */
    private void dispatchHeaderScroll(int state, float offset) {
        for (Iterator<IRefreshLayoutHeaderListener> it = headerListeners.iterator(); it.hasNext(); ) {
            IRefreshLayoutHeaderListener listener = it.next();
            if (listener == null) {
                it.remove();
                continue;
            } else {
                listener.onPullProgress(offset, state);
            }
        }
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

    private void init(Context context) {
        final Interpolator interpolator = new DecelerateInterpolator(3);
        scroller = new Scroller(context, interpolator);
        headerListeners = new ArrayList<>();
        loadRunnable = new LoadRunnable();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // Added before the header, so the list is child 0 and the header child 1.
        recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.layout_refresh_recyclerview, null);
        addView(recyclerView);

        headerView = new BaseHeaderView(context);
        addView(headerView);

        recyclerView.setHasFixedSize(true);

        // Orientation is already vertical from the constructor; setOrientation repeats it.
        layoutManager = new VerticalSwipeLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        addHeaderListener(headerView);
        ViewCompat.setChildrenDrawingOrderEnabled(this, true);
        setWillNotDraw(false);
    }

    /**
     * With no call to super, the request is also not forwarded to this layout's own parents.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // children may not block interception of the pull gesture
    }

    /**
     * When the tracked pointer lifts, tracking moves to the other of the first two pointers (index
     * 1 if index 0 lifted, else index 0).
     */
    private void updatePointerOnUp(MotionEvent mv) {
        int actionIndex = MotionEventCompat.getActionIndex(mv);
        int pointerId = MotionEventCompat.getPointerId(mv, actionIndex);
        if (pointerId == activePointerId) {
            activePointerId = MotionEventCompat.getPointerId(mv, actionIndex == 0 ? 1 : 0);
        }
    }

    public void addHeaderListener(IRefreshLayoutHeaderListener listener) {
        headerListeners.add(listener);
    }

    public final void addScrollBlocker(IJustifyCanScrollListener listener) {
        scrollBlockers.add(listener);
    }

    /**
     * Field initializers run before the constructor body, so this list exists before init or any
     * addScrollBlocker call.
     */
    private ArrayList<IJustifyCanScrollListener> scrollBlockers = new ArrayList<>();

    private void addPendingCard(CardLoader card) {
        if(card!=null)
        pendingCards.add(card);
    }

    /**
     * Clearing loadingMore lets the next idle scroll near the end trigger onLoadMore again without
     * waiting 15 s.
     */
    @Override
    public void onPageLoaded(boolean noMore) {
        loadingMore = false;
        // noMore is handed to the listener's setRefreshing as its isComplete argument.
        verticalListener.setRefreshing(noMore);

    }

    /**
     * Locates the card by its view tag; a card not attached ends in finishLoading.
     */
    private void processCard(final CardLoader<BaseCardView> loader) {
        final BaseCardView card = getCardView(loader.position);
        if (card != null) {
            if (ViewLocationUtils.isViewInside(recyclerView, loader.createItemView(card))) {
                loader.onCardReady(card, loader.createItemView(card));
            } else {
                int gap = ViewLocationUtils.getVerticalGap(recyclerView, loader.createItemView(card));
                int preloadOffset = loader.getPreloadOffset(card, loader.createItemView(card));
                // For gap > 0 the scroll is gap + 2 × offset, for gap ≤ 0 it is just gap: gap 200
                // and offset 150 give 500, gap -200 gives -200. onCardReady runs 10 ms after the
                // computed scroll duration so the view has settled. getContext must be a
                // BaseActivity here.
                int scrollDuration = scrollRecyclerBy(0, (gap > 0 ? gap + preloadOffset : gap - preloadOffset) + loader.getPreloadOffset(card, loader.createItemView(card)));
                ((BaseActivity) getContext()).pageHelper.getMainHandler().postDelayedIfActive(new Runnable() {

                    @Override
                    public void run() {
                        loader.onCardReady(card, loader.createItemView(card));
                    }
                }, scrollDuration + 10);
            }
        } else {
            loader.finishLoading();
        }

    }

    /**
     * Starts a smooth scroll and returns the layout manager's duration estimate for it, in ms, for
     * timing follow-up work.
     */
    public final int scrollRecyclerBy(int x, int y) {
        recyclerView.smoothScrollBy(x, y);
        return layoutManager.calculateScrollDuration(recyclerView, x, y);
    }

    /**
     * The card object is stored as a tag on the item view. When no view is laid out at the
     * position, the resulting exception is caught and null is returned.
     */
    public <T extends BaseCardView> T getCardView(int position) {
        View view = layoutManager.findViewByPosition(position);
        try {
            return (T) view.getTag(R.id.tv_tip_simple_name);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void unfreezeLayout() {
        recyclerView.setLayoutFrozen(false);
    }

    /**
     * Reports the scroller's current pull distance together with the new state, so headers redraw
     * on a state change even without movement.
     */
    private void dispatchScrollerOffset(int state) {
        dispatchHeaderScroll(state, -scroller.getCurrY());

    }

    public final void scrollToPosition(int position) {
        scrollToOffset(position, 0);
    }

    /**
     * Time of the last onLoadMore call, in ms since the epoch; drives the 15 s retry window.
     */
    private long lastLoadTime = 0L;
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Fires on idle when the last visible item is within preLoadCount of the end, the
            // adapter is not on its last page, and either no load is marked or the last one started
            // over 15 s ago. Example: 30 items, preLoadCount 10, last visible 20 triggers it.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastVisibleItemPosition() + preLoadCount >= recyclerView.getAdapter().getItemCount() && !adapter.isLastPage() && (!loadingMore || (System.currentTimeMillis() - lastLoadTime) > 15000)) {
                lastLoadTime = System.currentTimeMillis();
                loadingMore = true;
                verticalListener.onLoadMore();
            }

            // Each idle state drains the pending cards, including the idle that ends preloadCard's
            // smooth scroll, when the target view is laid out.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                processPendingCards();
            }

            verticalListener.onScrollStateChanged(recyclerView, newState);

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            verticalListener.onScrolled(recyclerView, dx, dy);

        }
    };
    /**
     * True as soon as any non-null blocker's canScroll returns true; no blockers, or only nulls,
     * means not blocked.
     */
    private boolean isScrollBlocked() {
        if(scrollBlockers.size()==0){
            return false;
        }
        boolean blocked=false;
        for (IJustifyCanScrollListener listener : scrollBlockers) {
            if(listener==null){
                continue;
            }
            blocked=listener.canScroll();
            if(blocked){
                break;
            }
        }
        return blocked;
    }

    /**
     * Pull is refused while the list can still scroll toward its top (direction -1) or a blocker
     * vetoes it.
     */
    public boolean isPullBlocked() {
        return ViewCompat.canScrollVertically(recyclerView, -1) || isScrollBlocked();
    }

    private void processPendingCards() {
        Iterator<CardLoader> iterator = pendingCards.iterator();
        while (iterator.hasNext()) {
            CardLoader loader = iterator.next();
            processCard(loader);
            iterator.remove();
        }
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        dispatchHeaderScroll(state, -t);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent mv) {
        // ignoreTouch is cleared on the next finger down, so it only spans the rest of the current
        // gesture.
        if (ignoreTouch && mv.getAction() == MotionEvent.ACTION_DOWN) {
            ignoreTouch = false;
        }

        // isBusy and allowDragged are checked only here: onTouchEvent acts on a drag only after
        // interception has set dragging.
        if (!this.isEnabled() || ignoreTouch || isPullBlocked() || isBusy() || !allowDragged) {
            // the list can still scroll up, a refresh is in progress or dragging is disabled
            initialY = 0;
            return false;
        }

        final int action = MotionEventCompat.getActionMasked(mv);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Clears the header's previous look before a new pull.
                headerView.reset();
                activePointerId = MotionEventCompat.getPointerId(mv, 0);
                dragging = false;
                final float initialDownY = getPointerY(mv, activePointerId);
                if (initialDownY == -1) {
                    return false;
                }
                initialY = initialDownY;
                break;

            case MotionEvent.ACTION_MOVE:
                if (activePointerId == -1) {
                    return false;
                }
                final float y = getPointerY(mv, activePointerId);
                if (y == -1) {
                    return false;
                }

                // A gesture that began while the list could scroll up has no start Y yet; the
                // first move after the list reaches its top becomes the start.
                if (initialY == 0) {
                    initialY = y;
                }
                final float yDiff = y - initialY;
                // Only downward travel beyond the slop counts. Example: slop 16, initialY 300, y
                // 320 gives yDiff 20, so dragStartY becomes 316.
                if (yDiff > touchSlop && !dragging) {
                    dragStartY = initialY + touchSlop;
                    dragging = true;
                }
                break;

            // Keeps tracking alive when one finger of several lifts.
            case MotionEvent.ACTION_POINTER_UP:
                updatePointerOnUp(mv);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                activePointerId = -1;
                break;
        }

        // Returning true takes the gesture away from the RecyclerView and routes later events to
        // onTouchEvent.
        return dragging;
    }

    private boolean isBusy() {
        return state != 0;
    }

    /**
     * From loading (1): state becomes 2 at once, then after complShowDelay the header slides back
     * over complShowDelay, and state returns to 0 when that slide ends. With 500 that is 500 ms of
     * completion, then 500 ms of slide. From idle it just slides back and resets.
     */
    private void setComplete(final int complShowDelay) {
        // Repeated completion while one is already showing would otherwise restart the sequence.
        if (state == 2) {
            return;
        }
        if (state == 1) {
            setState(2);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    animateScrollTo(0, complShowDelay);

                    // Posted together with the slide back, so the reset to 0 lands when the slide
                    // ends.
                    setStateDelayed(complShowDelay);
                }
            };
            ((BaseActivity) getContext()).pageHelper.getMainHandler().postDelayedIfActive(runnable, complShowDelay);
        } else {
            animateScrollTo(0, complShowDelay);
            setStateDelayed(complShowDelay);
        }
    }

    /**
     * Dispatches at once so header listeners see every state change.
     */
    private void setState(int state) {
        this.state = state;
        dispatchScrollerOffset(state);
    }

    private void setStateDelayed(int delay) {
        ((BaseActivity) getContext()).pageHelper.getMainHandler().postDelayedIfActive(new Runnable() {
            @Override
            public void run() {
                setState(0);
            }
        }, delay);
    }

    /**
     * Negative Y reveals the header, which is laid out above this layout's top edge.
     */
    private void setLoading(final int duration) {
        setState(1);
        animateScrollTo(-headerView.getLockHeight(), duration);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The list fills the space inside the padding exactly.
        recyclerView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        // UNSPECIFIED height lets the header take its natural height, read back just below as the
        // drag limit.
        headerView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.UNSPECIFIED));

        headerHeight = headerView.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // The header sits entirely above y = 0 and only shows when this layout scrolls to a
        // negative Y.
        headerView.layout(0, -headerView.getMeasuredHeight(), headerView.getMeasuredWidth(), 0);
        recyclerView.layout(0, 0, recyclerView.getMeasuredWidth(), recyclerView.getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent mv) {
        // Same gating as interception, minus the busy and allowDragged checks, so a drag already
        // started keeps working.
        if (ignoreTouch && mv.getAction() == MotionEvent.ACTION_DOWN) {
            ignoreTouch = false;
        }

        if (!this.isEnabled() || ignoreTouch || isPullBlocked()) {
            // the list can still scroll up, leave the event to it
            return false;
        }

        final int action = MotionEventCompat.getActionMasked(mv);

        switch (action) {

            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(mv, 0);
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Uses the pointer tracked since the down or the last pointer change.
                final int pointerIndex = MotionEventCompat.findPointerIndex(mv, activePointerId);
                if (pointerIndex < 0) {
                    return false;
                }
                final float y = MotionEventCompat.getY(mv, pointerIndex);

                // Pull moves 0.8 px per finger pixel. Example: 250 px past dragStartY gives 200;
                // with headerHeight 150 it is capped at 150.
                final float overScrolledDistance = (y - dragStartY) * 0.8f;

                if (dragging && overScrolledDistance > 0) {
                    if (overScrolledDistance <= headerHeight) {
                        // Duration 0 makes the scroll track the finger directly.
                        animateScrollTo(-(int) overScrolledDistance, 0);
                    } else {
                        animateScrollTo(-headerHeight, 0);
                    }
                }

                break;

            // A new finger takes over tracking, so the pull follows the last finger down.
            case MotionEventCompat.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(mv);
                activePointerId = MotionEventCompat.getPointerId(mv, index);
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                updatePointerOnUp(mv);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (activePointerId == -1) {
                    return false;
                }
                // Negative currY means the header is at least partly visible.
                final int currY = scroller.getCurrY();
                // Release at or past the lock height starts loading and calls onRefresh. A
                // partial pull scrolls back through setComplete.
                if (currY < 0) {
                    // Release at or past the lock height starts loading with a 500 ms slide and
                    // calls onRefresh; any shorter pull slides back through setComplete.
                    if (currY <= -headerView.getLockHeight()) {
                        setLoading(500);
                        verticalListener.onRefresh();
                    } else {
                        setComplete(500);
                    }
                }
                // Resetting initialY to 0 makes the next gesture pick a fresh start point.
                dragging = false;
                initialY = 0;
                activePointerId = -1;
                // Returning false after release hands no further events back to this layout.
                return false;
            }
        }

        // Returning true keeps this layout receiving the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame copies the scroller's Y into this layout's scroll, which fires
        // onScrollChanged and so the header listeners.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }

    /**
     * Hands the current empty view, possibly null, to the adapter; setEmptyView pushes a later one
     * again, so either call order works.
     */
    public final void setAdapter(BaseRefreshAdapter adapter) {
        this.adapter = adapter;
        adapter.setEmptyViews(emptyView, this);
        recyclerView.setAdapter(adapter);
    }

    public void setAllowDragged(boolean allowDragged) {
        this.allowDragged = allowDragged;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        if (adapter != null) {
            adapter.setEmptyViews(emptyView, this);
        }
    }

    public final void setItemAnimator(RecyclerView.ItemAnimator animator) {
        recyclerView.setItemAnimator(animator);
    }

    public final void setOnVerticalRefreshListener(IVerticalRefreshListener verticalRefreshListener) {
        this.verticalListener = verticalRefreshListener;
    }

    /**
     * Larger values request the next page earlier; see the check in scrollListener.
     */
    public final void setPreLoad(int preLoadCount) {
        this.preLoadCount = preLoadCount;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Acts only when the context is a BaseActivity; any other context makes this method do
        // nothing.
        if (getContext() instanceof BaseActivity) {
            // true shows loading after 500 ms; false cancels a pending show and starts the
            // completion sequence.
            if (refreshing) {
                ((BaseActivity) getContext()).pageHelper.getMainHandler().postDelayedIfActive(loadRunnable, 500);
            } else {
                ((BaseActivity) getContext()).pageHelper.getMainHandler().removeCallbacks(loadRunnable);
                setComplete(500);
            }
        }
    }
    public boolean isLoading() {
        return this.state == 1;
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
}
