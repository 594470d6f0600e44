/*
 * ViewGroup that shows a horizontal RecyclerView with two fade views laid over its left and right
 * edges. Subclasses supply the height, the fade widths and the fade backgrounds. Each constructor
 * calls initViews, which adds the list before the fades so the fades draw on top. onMeasure fixes
 * every child size from getMyHeight and the fade widths, then onLayout pins the list and left fade
 * at the origin and the right fade against the right edge.
 */
package com.telrivel.peacantdoctor.base.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseTabView extends ViewGroup{

    private RecyclerView recyclerView;

    protected View leftFadeView;
    protected View rightFadeView;

    protected LinearLayoutManager layoutManager;

    public BaseTabView(Context context) {
        super(context);
        initViews(context);
    }

    public BaseTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BaseTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The measured height always comes from this value; the parent's height spec is ignored.
     */
    protected abstract int getMyHeight();

    /**
     * These are called during construction, before subclass field initializers have run, so
     * implementations must not depend on subclass fields.
     */
    protected abstract int getLeftFadeBgResId();
    protected abstract int getRightFadeBgResId();

    protected abstract int getLeftFadeWidth();
    protected abstract int getRightFadeWidth();

    private void initViews(Context context) {
        //init recyclerView
        recyclerView = new RecyclerView(getContext());
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        addView(recyclerView);

        //init leftFadeView
        leftFadeView = new View(getContext());
        leftFadeView.setBackgroundResource(getLeftFadeBgResId());
        addView(leftFadeView);

        //init rightFadeView
        rightFadeView = new View(getContext());
        rightFadeView.setBackgroundResource(getRightFadeBgResId());
        addView(rightFadeView);
    }

    /**
     * Returns null when that position has no attached view, such as an item scrolled off screen.
     */
    public View getItemView(int position) {
        return layoutManager.findViewByPosition(position);
    }

    public void scrollToPosition(int position) {
       // The scroll is animated, and a new empty State is passed for it.
       layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed from 0,0 and not offset by padding.
        recyclerView.layout(0, 0, recyclerView.getMeasuredWidth(), recyclerView.getMeasuredHeight());

        leftFadeView.layout(0, 0, leftFadeView.getMeasuredWidth(), leftFadeView.getMeasuredHeight());

        // The fade's left edge is the width minus its own width. Example: a 360 wide view with a
        // 24 wide fade puts it at 336 to 360.
        rightFadeView.layout(getMeasuredWidth() - rightFadeView.getMeasuredWidth(), 0,
                getMeasuredWidth(), rightFadeView.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call's dimensions are replaced at once by the next line.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getMyHeight());

        // Fades and list get the full height minus vertical padding. Example: height 48 with 4 top
        // and 4 bottom padding gives them exactly 40.
        leftFadeView.measure(MeasureSpec.makeMeasureSpec(getLeftFadeWidth(), MeasureSpec.EXACTLY)
                , MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));

        rightFadeView.measure(MeasureSpec.makeMeasureSpec(getRightFadeWidth(), MeasureSpec.EXACTLY)
                , MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));

        recyclerView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY)
                , MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
    }

    /**
     * The adapter goes to the internal list, so getItemView and scrollToPosition act on its items.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }
}
