/*
 * Renders FriendModel items as UserPopularCardView cards and tells each card whether it is the
 * first or last in the list.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.user.model.FriendModel;
import com.telrivel.peacantdoctor.user.widget.UserPopularCardView;

class UserPopularAdapter extends BaseRefreshAdapter<FriendModel> {
    public UserPopularAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int type) {
        return new UserPopularCardView(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object info) {
        UserPopularCardView subCardView = (UserPopularCardView) cardView;

        // A one-item list marks its only card both first and last; with three items, position 2 is
        // last because 2 + 1 equals the count.
        subCardView.setFirst(position == 0);
        subCardView.setLast(position + 1 == getItemCount());
    }
}
