package com.telrivel.peacantdoctor.user.widget;

import android.view.View;

import com.telrivel.peacantdoctor.user.model.SignDetailItem;

/**
 * Tap on row position of a SignDetailAdapter: hands that row's item to the adapter's listener.
 */
class SignDetailClickListener implements View.OnClickListener {
    private final SignDetailAdapter adapter;
    private final int position;

    SignDetailClickListener(SignDetailAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null && position >= 0 && position < adapter.items.size()) {
            adapter.listener.onSignDetailSelected((SignDetailItem) adapter.items.get(position));
        }
    }
}
