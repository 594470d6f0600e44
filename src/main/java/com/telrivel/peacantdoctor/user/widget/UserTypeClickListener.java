package com.telrivel.peacantdoctor.user.widget;

import android.view.View;

import com.telrivel.peacantdoctor.user.model.UserType;

/**
 * Tap on row position of a UserTypeAdapter: hands that row's item to the adapter's listener.
 */
class UserTypeClickListener implements View.OnClickListener {
    private final UserTypeAdapter adapter;
    private final int position;

    UserTypeClickListener(UserTypeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null && position >= 0 && position < adapter.items.size()) {
            adapter.listener.onUserTypeSelected((UserType) adapter.items.get(position));
        }
    }
}
