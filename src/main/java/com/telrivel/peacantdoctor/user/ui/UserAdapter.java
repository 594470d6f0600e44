/*
 * Creates a UserCardView for every item through the base refresh adapter; bindCardView sets
 * nothing on the card, so no data from the UserModel items is applied here.
 */
package com.telrivel.peacantdoctor.user.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.user.model.UserModel;
import com.telrivel.peacantdoctor.user.widget.UserCardView;

class UserAdapter extends BaseRefreshAdapter<UserModel> {
    public UserAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int type) {
        return new UserCardView(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object info) {

    }
}
