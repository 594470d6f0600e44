package com.telrivel.peacantdoctor.base.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.telrivel.peacantdoctor.base.widget.wheel.adapter.WheelAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical picker wheel: shows visibleItems rows of its adapter around the current item, which
 * sits in the middle between two lines. Dragging scrolls it; on release it settles on the nearest
 * row and tells its listeners.
 */
public class WheelView extends View {

    private WheelAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private int itemHeight = 0;
    /**
     * Pixels the rows are moved down from their rest position while dragging or settling.
     */
    private int scrollingOffset = 0;
    private float lastTouchY;
    private final Scroller scroller;
    private int lastScrollerY;
    private final SparseArray<View> rowViews = new SparseArray<View>();
    private final Paint linePaint = new Paint();
    private final List<OnWheelChangedListener> changedListeners = new LinkedList<OnWheelChangedListener>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }

        @Override
        public void onInvalidated() {
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        rowViews.clear();
        currentItem = Math.max(0, Math.min(getItemsCount() - 1, currentItem));
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        index = Math.max(0, Math.min(count - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            scrollingOffset = 0;
            for (OnWheelChangedListener listener : changedListeners) {
                listener.onWheelChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangedListener(OnWheelChangedListener listener) {
        changedListeners.add(listener);
    }

    public void removeChangedListener(OnWheelChangedListener listener) {
        changedListeners.remove(listener);
    }

    private View getRowView(int slot, int index) {
        View convert = rowViews.get(slot);
        View view = viewAdapter.getView(index, convert, null);
        rowViews.put(slot, view);
        return view;
    }

    private int measureItemHeight(int width) {
        if (itemHeight == 0 && getItemsCount() > 0) {
            View view = getRowView(0, 0);
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = view.getMeasuredHeight();
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int rowHeight = measureItemHeight(width);
        if (rowHeight == 0) {
            rowHeight = (int) (40 * getResources().getDisplayMetrics().density);
        }
        int height = resolveSize(rowHeight * visibleItems, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int rowHeight = measureItemHeight(getWidth());
        if (count == 0 || rowHeight == 0) {
            return;
        }
        int center = getHeight() / 2;
        int half = visibleItems / 2 + 1;
        int slot = 0;
        for (int i = currentItem - half; i <= currentItem + half; i++, slot++) {
            if (i < 0 || i >= count) {
                continue;
            }
            View view = getRowView(slot, i);
            view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, getWidth(), rowHeight);
            int top = center - rowHeight / 2 + (i - currentItem) * rowHeight + scrollingOffset;
            // Rows fade out towards the edges.
            float distance = Math.abs(top + rowHeight / 2 - center) / (float) (rowHeight * (half + 1));
            view.setAlpha(Math.max(0.2f, 1f - distance));
            canvas.save();
            canvas.translate(0, top);
            view.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, center - rowHeight / 2, getWidth(), center - rowHeight / 2, linePaint);
        canvas.drawLine(0, center + rowHeight / 2, getWidth(), center + rowHeight / 2, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastTouchY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                doScroll((int) (event.getY() - lastTouchY));
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                justify();
                break;
        }
        return true;
    }

    /**
     * Moves the rows by delta pixels; a whole row's move makes the next item current.
     */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        int rowHeight = itemHeight == 0 ? 1 : itemHeight;
        int steps = scrollingOffset / rowHeight;
        int target = Math.max(0, Math.min(getItemsCount() - 1, currentItem - steps));
        steps = currentItem - target;
        int offset = scrollingOffset - steps * rowHeight;
        // At either end the wheel gives only half a row.
        if (target == 0) {
            offset = Math.min(offset, rowHeight / 2);
        }
        if (target == getItemsCount() - 1) {
            offset = Math.max(offset, -rowHeight / 2);
        }
        setCurrentItem(target);
        scrollingOffset = offset;
        invalidate();
    }

    private void justify() {
        int rowHeight = itemHeight == 0 ? 1 : itemHeight;
        int distance = scrollingOffset;
        if (Math.abs(distance) > rowHeight / 2) {
            distance += distance > 0 ? -rowHeight : rowHeight;
        }
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, -distance, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            doScroll(y - lastScrollerY);
            lastScrollerY = y;
            if (scroller.isFinished()) {
                scrollingOffset = 0;
            }
            invalidate();
        } else if (scroller.isFinished() && scrollingOffset != 0 && Math.abs(scrollingOffset) < 2) {
            scrollingOffset = 0;
            invalidate();
        }
    }
}
