/*
 * Supplies DialogueModel rows for a refreshable list, drawing each row as a DialogueListCardView.
 * The adapter adds no per-position setup of its own, so how a row looks rests on the card view and
 * the base adapter.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.question.model.DialogueModel;
import com.telrivel.peacantdoctor.question.widget.DialogueListCardView;

public class DialogueListAdapter extends BaseRefreshAdapter<DialogueModel> {

    public DialogueListAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new DialogueListCardView(context);
    }

    /**
     * Left empty on purpose of the override contract: no position-dependent changes are made to
     * dialogue cards.
     */
    @Override
    protected void bindCardView(int i, BaseCardView baseCardView, Object o) {

    }
}
