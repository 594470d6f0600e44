/*
 * Backs the quality-question list by creating a QuestionQualityCardView for every card, whatever
 * the requested type. Each card gets the IndexListener passed to the constructor, so every card
 * reports to the same listener. The bindCardView override adds no binding of its own.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.callback.IndexListener;
import com.telrivel.peacantdoctor.question.model.QuestionQualityModel;
import com.telrivel.peacantdoctor.question.widget.QuestionQualityCardView;

class QuestionQualityAdapter2 extends BaseRefreshAdapter<QuestionQualityModel> {
    /**
     * Shared by every card this adapter creates.
     */
    private IndexListener callback;

    public QuestionQualityAdapter2(Context context, IndexListener callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected BaseCardView createCardView(Context context, int type) {
        return new QuestionQualityCardView(context, callback);
    }

    @Override
    protected void bindCardView(int position, BaseCardView view, Object item) {

    }
}
