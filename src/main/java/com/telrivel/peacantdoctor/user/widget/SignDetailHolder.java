package com.telrivel.peacantdoctor.user.widget;

import android.support.v7.widget.RecyclerView;

/**
 * Row holder of SignDetailAdapter: the row is its SignDetailCardView.
 */
class SignDetailHolder extends RecyclerView.ViewHolder {
    final SignDetailCardView view;

    SignDetailHolder(SignDetailCardView view) {
        super(view);
        this.view = view;
    }
}
