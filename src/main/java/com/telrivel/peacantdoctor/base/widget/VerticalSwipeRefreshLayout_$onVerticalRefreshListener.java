/*
 * Listener type VerticalSwipeRefreshLayout_ holds in refreshListener: refresh and load-more
 * requests, plus the list's scroll-state and scroll events.
 */
package com.telrivel.peacantdoctor.base.widget;

import android.support.v7.widget.RecyclerView;

public interface VerticalSwipeRefreshLayout_$onVerticalRefreshListener
{

    public abstract void onLoadMore();

    public abstract void onRefresh();

    public abstract void onScrollStateChanged(RecyclerView recyclerview, int newState);

    public abstract void onScrolled(RecyclerView recyclerview, int dx, int dy);
}
