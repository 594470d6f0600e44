package com.telrivel.peacantdoctor.base.widget.refreshlayout;

/**
 * Driven by the adapter around a page load: getTarget before swapping data, showStep after, then
 * onTargetResult with hasMore.
 */
public abstract interface RefreshController {
    public abstract void getTarget();

    public abstract void smoothScrollToItem(int position);

    public abstract void scrollToOffset(int postion, int offset);

    public abstract void onTargetResult(boolean hasMore);

    public abstract void showStep();

    public abstract void setRefreshing(boolean refreshing);
}
