/*
 * Builds a QuestionPoolCardView for every row of a QuestionModel list, and binds nothing to a card
 * per row.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.question.widget.QuestionPoolCardView;

public class QuestionPoolAdapter extends BaseRefreshAdapter<QuestionModel> {
    public QuestionPoolAdapter(final Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(final Context context, final int viewType) {
        return new QuestionPoolCardView(context);
    }

    /**
     * Left empty, so this adapter passes neither position nor item data to the card.
     */
    @Override
    protected void bindCardView(final int position, final BaseCardView cardView, final Object dataItem) {

    }
}
