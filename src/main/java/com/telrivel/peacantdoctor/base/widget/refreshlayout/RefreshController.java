package com.telrivel.peacantdoctor.base.widget.refreshlayout;

/**
 * Driven by the adapter around a page load: freezeLayout before swapping data, unfreezeLayout
 * after, then onPageLoaded with noMore.
 */
public abstract interface RefreshController {
    public abstract void freezeLayout();

    public abstract void smoothScrollToItem(int position);

    public abstract void scrollToOffset(int postion, int offset);

    public abstract void onPageLoaded(boolean noMore);

    public abstract void unfreezeLayout();

    public abstract void setRefreshing(boolean refreshing);
}
