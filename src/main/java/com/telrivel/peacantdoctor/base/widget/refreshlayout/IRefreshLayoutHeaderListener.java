/*
 * Callback through which a refresh layout reports the header's pull offset and a status code, as
 * read by BaseHeaderView.
 */
package com.telrivel.peacantdoctor.base.widget.refreshlayout;

public interface IRefreshLayoutHeaderListener {
	void onPullProgress(float offsetY, int status);
}
