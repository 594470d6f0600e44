/*
 * Pages vertically through the children declared in the layout. onFinishInflate copies them into
 * pageViews, and only the current page and its two neighbours are measured and laid out, stacked
 * one height apart and shifted by pageOffset, a fraction of the height. A gesture is taken over
 * only when the current page cannot scroll further in the drag direction and a page exists that
 * way. The drag sets a damped pageOffset, and on release a PageAnimation moves to the next or
 * previous page or back to rest. animating blocks touch handling while that runs.
 */
package com.telrivel.peacantdoctor.base.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.telrivel.peacantdoctor.utils.DensityUtils;

import java.util.ArrayList;

public class VerticalPagerView extends ViewGroup {
    private enum PageingType {
        PAGE_NEXT, PAGE_PRE, PAGE_RELEASE;
    }

    /**
     * Moves pageOffset from its start value on each frame: toward -1 for PAGE_NEXT, toward 1 for
     * PAGE_PRE and toward 0 for PAGE_RELEASE. At the end it commits the page change through
     * setCurrentPage, which resets pageOffset to 0.
     */
    class PageAnimation extends Animation {
        private PageingType type;
        private float start = 0;

        PageAnimation(PageingType type, float start) {
            // animating is raised as soon as the animation is built, not when it starts, and only
            // onAnimationEnd lowers it again.
            animating = true;
            this.type = type;
            this.start = start;
            setInterpolator(new DecelerateInterpolator());
            setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    int page = currentPage;
                    if (type == PageingType.PAGE_NEXT) {
                        page++;
                    } else if (type == PageingType.PAGE_PRE) {
                        page--;
                    }
                    setCurrentPage(page);
                    animating = false;
                }
            });
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // The final frame is skipped, so the last jump is made by onAnimationEnd with the new
            // page and offset 0 rather than by leaving the old page at offset ±1.
            if (interpolatedTime < 1) {
                float offset = 0;
                int page = currentPage;
                if (type == PageingType.PAGE_NEXT) {
                    // Example with start -0.2: offset is -0.2 at time 0, -0.6 at 0.5, and nears -1
                    // (one full height up) as time nears 1.
                    offset = start - (start + 1) * interpolatedTime;
                } else if (type == PageingType.PAGE_PRE) {
                    // With start 0.2 the offset runs from 0.2 toward 1, sliding the previous page
                    // down into view.
                    offset = start + (1 - start) * interpolatedTime;
                } else {
                    offset = start * (1 - interpolatedTime);
                }
                setPageOffset(page, offset);
            }
        }

    }

    /**
     * Lets a caller name, for a given page, the view whose vertical scroll decides whether the
     * pager may take over a drag. The default answers with the page itself.
     */
    public interface JustifyScroll {
        View justify(View view, int page);
    }

    /**
     * Minimum raw finger travel at release, in pixels and before damping, for a page change;
     * shorter drags spring back.
     */
    private int overScroll = DensityUtils.dpToPx(80.0f);
    private int duration = 500;

    /**
     * Scales finger travel into pageOffset: with 0.5, a drag of one full height moves the page
     * only half a height.
     */
    private float damp = 0.5f;
    private boolean animating = false;
    private ArrayList<View> pageViews;
    private int currentPage = 0;
    private View currentView;
    private View previousView;
    private float pageOffset;
    private View nextView;
    private float touchDownY;
    private float dragStartY;
    /**
     * Field initializers run after the ViewGroup constructor, so getContext() is already available
     * here.
     */
    private int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private boolean dragging = false;

    private JustifyScroll justifyScroll = new JustifyScroll() {

        @Override
        public View justify(View view, int page) {
            return view;
        }

    };

    public VerticalPagerView(Context context) {
        this(context, null);
    }

    public VerticalPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalPagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns at once while another animation runs, so a release cannot restart one mid-flight.
     */
    private void animateRelease(float start) {
        if (animating)
            return;
        PageAnimation trans = new PageAnimation(PageingType.PAGE_RELEASE, start);
        trans.setFillBefore(true);
        trans.setFillAfter(true);
        trans.setDuration(duration);
        startAnimation(trans);
    }

    private void animateToNext(float start) {
        if (animating)
            return;
        // On the last page no animation is built, so animating stays false.
        if (currentPage + 1 < pageViews.size()) {
            PageAnimation trans = new PageAnimation(PageingType.PAGE_NEXT, start);
            trans.setFillBefore(true);
            trans.setFillAfter(true);
            // start is negative when dragging toward the next page. For example, start -0.2 with
            // duration 500 gives 400 ms, as animateToPrevious does with start 0.2.
            trans.setDuration((int) (duration * (1 + start)));
            startAnimation(trans);
        }
    }

    private void animateToPrevious(float start) {
        if (animating)
            return;
        if (currentPage - 1 >= 0) {
            PageAnimation trans = new PageAnimation(PageingType.PAGE_PRE, start);
            trans.setFillBefore(true);
            trans.setFillAfter(true);
            trans.setDuration((int) (duration * (1 - start)));
            startAnimation(trans);
        }
    }

    /**
     * Refreshes the neighbours first so currentView matches currentPage. A missing current page
     * counts as unable to scroll.
     */
    private boolean canScrollDown() {
        refreshNeighbors();
        if (currentView != null) {
            return ViewCompat.canScrollVertically(justifyScroll.justify(currentView, currentPage), 1);
        }
        return false;
    }

    private boolean canScrollUp() {
        refreshNeighbors();
        if (this.currentView != null) {
            return ViewCompat.canScrollVertically(justifyScroll.justify(currentView, currentPage), -1);
        }
        return false;
    }

    private void refreshNeighbors() {
        // Each slot is null when its index falls outside pageViews, so the first page has no
        // previous view and the last page has no next view.
        if (currentPage < pageViews.size() && currentPage >= 0) {
            currentView = pageViews.get(currentPage);
        } else {
            currentView = null;
        }
        if (currentPage - 1 < pageViews.size() && currentPage - 1 >= 0) {
            previousView = pageViews.get(currentPage - 1);
        } else {
            previousView = null;
        }
        if (currentPage + 1 < pageViews.size() && currentPage + 1 >= 0) {
            nextView = pageViews.get(currentPage + 1);
        } else {
            nextView = null;
        }
    }

    /**
     * Children are captured only here, so pages must come from inflation; children added later are
     * not in pageViews.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pageViews = new ArrayList<View>();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            pageViews.add(view);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A page that can still scroll both ways keeps every gesture, and the pager never
        // intercepts.
        if (canScrollUp() && canScrollDown()) {
            return false;
        }
        if (animating)
            return false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = ev.getRawY();
                // dragStartY is reset to 0, which onTouchEvent treats as not yet set.
                dragStartY = 0;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A downward move needs the page at its top and a previous page, and dragging
                // starts only once the move passes the touch slop. The upward branch mirrors this
                // with the bottom and the next page.
                if (!canScrollUp() && previousView != null && ev.getRawY() - touchDownY > 0) {
                    if (!dragging && ev.getRawY() - touchDownY > touchSlop) {
                        dragging = true;
                    }
                } else if (!canScrollDown() && nextView != null && touchDownY - ev.getRawY() > 0) {
                    if (!dragging && touchDownY - ev.getRawY() > touchSlop) {
                        dragging = true;
                    }
                }
                break;

            default:
                break;
        }
        return dragging;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (pageViews == null) {
            return;
        }
        refreshNeighbors();
        // Example: height 1000 and pageOffset -0.3 give offset -300. The current page then spans
        // -300 to 700, the next page 700 to 1700 and the previous page -1300 to -300.
        int offset = (int) (getMeasuredHeight() * pageOffset);
        // 自动缺省, 没有的话就不布局
        if (this.currentView != null)
            currentView.layout(0, offset, getMeasuredWidth(), getMeasuredHeight() + offset);
        if (previousView != null)
            previousView.layout(0, -getMeasuredHeight() + offset, getMeasuredWidth(), offset);
        if (nextView != null)
            nextView.layout(0, getMeasuredHeight() + offset, getMeasuredWidth(), getMeasuredHeight() * 2 + offset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs are forced to EXACTLY at the given size, so the pager and each page it
        // measures take exactly that size.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        refreshNeighbors();
        if (currentView != null)
            currentView.measure(widthMeasureSpec, heightMeasureSpec);
        if (previousView != null)
            previousView.measure(widthMeasureSpec, heightMeasureSpec);
        if (nextView != null)
            nextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (canScrollUp() && canScrollDown()) {
            return false;
        }
        if (animating)
            return false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (!canScrollUp()) {
                    // The first move sets dragStartY, so the offset is measured from there rather
                    // than from touch-down, and the slop distance is not counted.
                    if (dragStartY == 0)
                        dragStartY = ev.getRawY();
                    // Example: a 400 px move on a 1000 px tall pager with damp 0.5 gives an offset
                    // of 0.2.
                    setPageOffset(currentPage, ((ev.getRawY() - dragStartY) / getMeasuredHeight()) * damp);
                } else if (!canScrollDown()) {
                    if (dragStartY == 0)
                        dragStartY = ev.getRawY();
                    setPageOffset(currentPage, ((ev.getRawY() - dragStartY) / getMeasuredHeight()) * damp);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragStartY == 0)
                    dragStartY = ev.getRawY();
                // The threshold compares raw travel with overScroll, while the animations receive
                // the damped fraction. In the example above, a 400 px downward move calls
                // animateToPrevious(0.2).
                if (ev.getRawY() - dragStartY > overScroll) {
                    animateToPrevious(((ev.getRawY() - dragStartY) / getMeasuredHeight()) * damp);
                } else if (dragStartY - ev.getRawY() > overScroll) {
                    animateToNext(((ev.getRawY() - dragStartY) / getMeasuredHeight()) * damp);
                } else {
                    animateRelease(((ev.getRawY() - dragStartY) / getMeasuredHeight()) * damp);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    /**
     * Commits a page change at zero offset; the requested layout picks the new neighbours through
     * refreshNeighbors.
     */
    private void setCurrentPage(int page) {
        this.currentPage = page;
        this.pageOffset = 0;
        requestLayout();
    }

    /**
     * The offset is refused when there is only one page, when the first page would move down, or
     * when the last page would move up. In those cases currentPage and pageOffset stay unchanged.
     */
    private void setPageOffset(int page, float offset) {
        if (pageViews.size() <= 1)
            return;
        if (page == 0 && offset > 0)
            return; // 第一个页不上翻
        if (page + 1 == pageViews.size() && offset < 0)
            return; // 最后一个页不下翻
        this.currentPage = page;
        this.pageOffset = offset;
        requestLayout();
    }

    public void setDamp(float damp) {
        this.damp = damp;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setIJustifyScroll(JustifyScroll scroll) {
        this.justifyScroll = scroll;
    }

    public void setOverScroll(int overScroll) {
        this.overScroll = overScroll;
    }

}
