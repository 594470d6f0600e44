/*
 * Feeds user search results into the pull-to-refresh list, with one UserSearchCardView per row.
 */
package com.telrivel.peacantdoctor.search.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.search.widget.UserSearchCardView;
import com.telrivel.peacantdoctor.user.model.UserModel;

class UserSearchAdapter extends BaseRefreshAdapter<UserModel> {

    public UserSearchAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new UserSearchCardView(context);
    }

    /**
     * Row 0 shows the label and, since passing true hides the divider, drops its divider line.
     * Later rows show the divider without a label.
     */
    @Override
    protected void bindCardView(int index, BaseCardView cardView, Object o) {
        UserSearchCardView view = (UserSearchCardView) cardView;
        view.setLabelVisible(index == 0);
        view.setDividerLine(index == 0);
    }
}
