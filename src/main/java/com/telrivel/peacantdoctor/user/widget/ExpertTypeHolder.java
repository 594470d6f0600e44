package com.telrivel.peacantdoctor.user.widget;

import android.support.v7.widget.RecyclerView;

/**
 * Row holder of ExpertTypeAdapter: the row is its ExpertTypeView.
 */
class ExpertTypeHolder extends RecyclerView.ViewHolder {
    final ExpertTypeView view;

    ExpertTypeHolder(ExpertTypeView view) {
        super(view);
        this.view = view;
    }
}
