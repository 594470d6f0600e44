/*
 * Contract that joins RecyclerView scroll callbacks with refresh controls: setting the refreshing
 * state and starting a refresh or a load of more items.
 */
package com.telrivel.peacantdoctor.base.widget.refreshlayout;

import android.support.v7.widget.RecyclerView;

public interface IVerticalRefreshListener {
	void onScrollStateChanged(RecyclerView recyclerView, int newState);
	
	void onScrolled(RecyclerView recyclerView, int dx, int dy);
	
	void setRefreshing(boolean refreshing);

	void onLoadMore();
	
	void onRefresh();
}
