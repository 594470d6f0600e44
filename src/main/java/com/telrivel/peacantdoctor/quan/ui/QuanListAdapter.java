/*
 * Adapter that turns QuanModel items into QuanListCardView cards for a refreshable list. Only the
 * card at position 0 shows the user header overlay, and every other position hides it. getLastTime
 * reads the createTime of the last loaded item.
 */
package com.telrivel.peacantdoctor.quan.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.quan.model.QuanModel;
import com.telrivel.peacantdoctor.quan.widget.QuanListCardView;

/**
 * desc : 动态列表适配器
 */

class QuanListAdapter extends BaseRefreshAdapter<QuanModel> {

    /**
     * Passed to the first card's bindUser as its myQuan flag: true shows the current user's
     * header, false shows the post author.
     */
    private boolean showUserInfo;

    public QuanListAdapter(Context context, boolean showUserInfo) {
        super(context);
        this.showUserInfo = showUserInfo;
    }

    @Override
    protected QuanListCardView createCardView(Context context, int viewType) {
        return new QuanListCardView(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object data) {

        QuanListCardView quanListCardView = (QuanListCardView) cardView;
        // Hiding the overlay on every other position keeps a reused card from still showing the
        // header it got at position 0.
        if (position == 0) {
            quanListCardView.bindUser(true, showUserInfo);
        } else {
            quanListCardView.hideOverlay();
        }
    }

    /**
     * Returns the last item's createTime, or the current clock when the list is empty or that item
     * is null. For example, with 3 items it reads index 2.
     */
    public long getLastTime() {
        int count = getItemCount();
        long time = System.currentTimeMillis();
        if (count == 0) {
            return time;
        }
        int index = count - 1;
        if (index < 0 || index >= getItemCount()) {
            return time;
        }
        QuanModel quanModel = getItem(index);
        if (quanModel != null) {
            time = quanModel.createTime;
        }
        return time;
    }
}
