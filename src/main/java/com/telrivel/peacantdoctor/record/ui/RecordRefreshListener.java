package com.telrivel.peacantdoctor.record.ui;

import android.support.v7.widget.RecyclerView;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.IVerticalRefreshListener;

/**
 * Pulling the list reloads the shop's records; they come in one page.
 */
class RecordRefreshListener implements IVerticalRefreshListener {

    private final RecordListActivity activity;

    RecordRefreshListener(RecordListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    @Override
    public void setRefreshing(boolean refreshing) {
    }

    @Override
    public void onRefresh() {
        new RecordListLoader(activity, activity.pageHelper);
    }

    @Override
    public void onLoadMore() {
    }
}
