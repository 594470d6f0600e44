package com.telrivel.peacantdoctor.user.widget;

import android.view.View;

import com.telrivel.peacantdoctor.user.model.ExpertQuyuItem;

/**
 * Tap on row position of a ExpertQuyuAdapter: hands that row's item to the adapter's listener.
 */
class ExpertQuyuClickListener implements View.OnClickListener {
    private final ExpertQuyuAdapter adapter;
    private final int position;

    ExpertQuyuClickListener(ExpertQuyuAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null && position >= 0 && position < adapter.items.size()) {
            adapter.listener.onExpertQuyuSelected((ExpertQuyuItem) adapter.items.get(position));
        }
    }
}
