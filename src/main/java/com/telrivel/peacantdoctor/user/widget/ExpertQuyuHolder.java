package com.telrivel.peacantdoctor.user.widget;

import android.support.v7.widget.RecyclerView;

/**
 * Row holder of ExpertQuyuAdapter: the row is its ExpertQuyuView.
 */
class ExpertQuyuHolder extends RecyclerView.ViewHolder {
    final ExpertQuyuView view;

    ExpertQuyuHolder(ExpertQuyuView view) {
        super(view);
        this.view = view;
    }
}
