/*
 * Builds a QuestionQualityCardView for every row of a QuestionQualityModel list and hands each
 * card the IndexListener given to the constructor.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.callback.IndexListener;
import com.telrivel.peacantdoctor.question.model.QuestionQualityModel;
import com.telrivel.peacantdoctor.question.widget.QuestionQualityCardView;

public class QuestionQualityAdapter extends BaseRefreshAdapter<QuestionQualityModel> {
    /**
     * Kept only to pass to each new card; every row gets this same instance.
     */
    private IndexListener callback;

    public QuestionQualityAdapter(final Context context, IndexListener callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected BaseCardView createCardView(final Context context, final int viewType) {
        return new QuestionQualityCardView(context, callback);
    }

    /**
     * Left empty, so this adapter binds no item data or position to the card.
     */
    @Override
    protected void bindCardView(final int position, final BaseCardView cardView, final Object dataItem) {
    }
}
