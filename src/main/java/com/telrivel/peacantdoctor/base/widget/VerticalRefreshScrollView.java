/*
 * Pull-to-refresh container driven by ViewDragHelper. The first inflated child is the content, and
 * a BaseHeaderView added after it is laid out directly above it; both shift down by dragOffset.
 * Touches are routed through the helper with a ScrollViewDragCallback, and offset changes run as
 * 300 ms ScrollViewOffsetAnimations. notifyHeaderListeners passes offset and state to the header.
 * setRefreshing(true) posts refreshTask after 500 ms on the activity's handler.
 * setRefreshing(false) cancels that task and moves loading to complete.
 */
package com.telrivel.peacantdoctor.base.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.telrivel.peacantdoctor.base.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class VerticalRefreshScrollView extends ViewGroup {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_COMPLETE = 2;

    /**
     * One of the STATE_ constants below. Within this class, startRefreshing and setComplete are
     * what change it.
     */
    int refreshState = STATE_NORMAL;
    /**
     * Current pull distance in pixels: the content's top and the header's bottom both sit at this
     * Y.
     */
    int dragOffset = 0;

    BaseHeaderView headerView;

    /**
     * Raw list of IRefreshLayoutHeaderListener. Null entries are dropped while notifying.
     */
    private ArrayList headerListeners;
    ViewDragHelper dragHelper;
    VerticalRefreshScrollView$onVerticalRefreshListener refreshListener = new ScrollViewDefaultRefreshListener(this);
    View contentView;

    private ScrollViewRefreshTask refreshTask;

    public VerticalRefreshScrollView(Context context) {
        this(context, null, 0);
    }

    public VerticalRefreshScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalRefreshScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Clears the view's running animation first, so two offset animations don't overlap. The
     * listener is given both the animation and the target offset.
     */
    private void animateToOffset(int newOffset) {
        clearAnimation();
        ScrollViewOffsetAnimation animation = new ScrollViewOffsetAnimation(this, newOffset);

        animation.setAnimationListener(new ScrollViewOffsetAnimationListener(this, animation, newOffset));
        animation.setDuration(300);
        startAnimation(animation);
    }

    private void initView(Context context) {
        // A sensitivity of 1.25 shrinks the helper's touch slop, because ViewDragHelper divides
        // the slop by the sensitivity.
        dragHelper = ViewDragHelper.create(this, 1.25f, new ScrollViewDragCallback(this));
        headerListeners = new ArrayList();
        refreshTask = new ScrollViewRefreshTask(this);

    }

    /**
     * Enters loading and animates open to the lock height. It reads headerView, so onFinishInflate
     * must have run.
     */
    final void startRefreshing() {
        refreshState = STATE_LOADING;
        animateToOffset((int) headerView.getLockHeight());
    }

    /**
     * Removal goes through the iterator, so null entries can be pruned during the loop without a
     * concurrent modification error.
     */
    final void notifyHeaderListeners() {
        Iterator iterator = headerListeners.iterator();
        while (iterator.hasNext()) {
            IRefreshLayoutHeaderListener headerListener = (IRefreshLayoutHeaderListener) iterator
                    .next();
            if (headerListener == null) {
                iterator.remove();
            } else {
                headerListener.onRefreshProgress(dragOffset, refreshState);
            }
        }
    }

    /**
     * From loading: switch to complete, show it, and post ScrollViewCompleteTask after delay ms.
     * From normal: animate closed. If already complete, nothing happens. The cast requires a
     * BaseActivity context.
     */
    private void setComplete(int delay) {
        if (refreshState != STATE_COMPLETE) {
            if (refreshState == STATE_LOADING) {
                refreshState = STATE_COMPLETE;
                notifyHeaderListeners();
                ((BaseActivity) getContext()).handlerHolder.getHandler()
                        .postTaskDelayed(new ScrollViewCompleteTask(this), delay);
            } else {
                animateToOffset(0);
            }

        }
    }

    public void addHeaderListener(IRefreshLayoutHeaderListener headerContainer) {
        headerListeners.add(headerContainer);
    }

    public boolean isRefreshing() {
        return refreshState == STATE_LOADING;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Guards against adding a second header on a repeat call. The single XML child becomes the
        // content, and the header is added after it as child 1.
        if (contentView == null) {
            contentView = getChildAt(0);
            headerView = new BaseHeaderView(getContext());
            addHeaderListener(headerView);
            addView(headerView);
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Example: with a 150 px header and dragOffset 0, the header spans -150..0 (hidden above)
        // and the content starts at 0. At dragOffset 90, the header spans -60..90.
        contentView.layout(0, dragOffset, contentView.getMeasuredWidth(), dragOffset
                + contentView.getMeasuredHeight());
        headerView.layout(0, dragOffset - headerView.getMeasuredHeight(), headerView
                .getMeasuredWidth(), dragOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both children get this view's exact width and an UNSPECIFIED height (mode 0), so each
        // sizes to its own content.
        contentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), 0));
        headerView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), 0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        dragHelper.processTouchEvent(ev);
        // Returning true keeps the rest of the gesture coming here, so the helper sees the whole
        // drag.
        return true;
    }

    public void setOnVerticalRefreshListener(
            VerticalRefreshScrollView$onVerticalRefreshListener listener) {
        refreshListener = listener;
    }

    public void setRefreshing(boolean isRefreshing) {
        // Outside a BaseActivity there is no handler holder to post on, so the call is ignored.
        if (!(getContext() instanceof BaseActivity))
            return;

        // Opening waits 500 ms. A refresh that ends sooner removes the pending task in the else
        // branch, and setComplete from the normal state then just animates to 0.
        if (isRefreshing) {
            ((BaseActivity) getContext()).handlerHolder.getHandler().postTaskDelayed(refreshTask, 500);
        } else {
            ((BaseActivity) getContext()).handlerHolder.getHandler().removeCallbacks(refreshTask);
            setComplete(300);
        }
    }
}
