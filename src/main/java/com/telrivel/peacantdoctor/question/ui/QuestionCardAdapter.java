/*
 * Supplies QuestionModel rows for a refreshable list as QuestionCardView cards, trimming each
 * card's footer according to its position.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.question.widget.QuestionCardView;

public class QuestionCardAdapter extends BaseRefreshAdapter<QuestionModel> {

    public QuestionCardAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new QuestionCardView(context);
    }

    @Override
    protected void bindCardView(int i, BaseCardView baseCardView, Object o) {
        QuestionCardView cardView = (QuestionCardView) baseCardView;
        // The first row only loses its footer divider; every later row has its whole footer
        // hidden.
        if (i == 0)
            cardView.hideFooterDivider();
        else
            cardView.hideFooter();
    }
}
