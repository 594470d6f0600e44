package com.telrivel.peacantdoctor.base.widget;

import android.support.v7.widget.RecyclerView;

/**
 * Callbacks for pull refresh, loading further pages, load results and the list's RecyclerView
 * scroll events.
 */
public interface VerticalSwipeRefreshLayout$onVerticalRefreshListener
{

    public abstract void onLoadFinished(boolean isFirstPage);

    public abstract void onLoadMore();

    public abstract void onRefresh();

    public abstract void onScrollStateChanged(RecyclerView recyclerview, int newState);

    public abstract void onScrolled(RecyclerView recyclerview, int dx, int dy);
}
