package com.telrivel.peacantdoctor.user.widget;

import android.view.View;

import com.telrivel.peacantdoctor.user.model.ExpertTypeItem;

/**
 * Tap on row position of a ExpertTypeAdapter: hands that row's item to the adapter's listener.
 */
class ExpertTypeClickListener implements View.OnClickListener {
    private final ExpertTypeAdapter adapter;
    private final int position;

    ExpertTypeClickListener(ExpertTypeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null && position >= 0 && position < adapter.items.size()) {
            adapter.listener.onExpertTypeSelected((ExpertTypeItem) adapter.items.get(position));
        }
    }
}
