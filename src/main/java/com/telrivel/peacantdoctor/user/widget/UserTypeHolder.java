package com.telrivel.peacantdoctor.user.widget;

import android.support.v7.widget.RecyclerView;

/**
 * Row holder of UserTypeAdapter: the row is its UserTypeView.
 */
class UserTypeHolder extends RecyclerView.ViewHolder {
    final UserTypeView view;

    UserTypeHolder(UserTypeView view) {
        super(view);
        this.view = view;
    }
}
