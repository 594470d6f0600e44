/*
 * Supplies ArticleModel rows for a refreshable list, drawing each as a QArticleCardView built with
 * the card type fixed when the adapter was created.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.article.model.ArticleModel;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.question.widget.QArticleCardView;

public class QArticleListAdapter extends BaseRefreshAdapter<ArticleModel> {
    /**
     * Set once in the constructor and passed unchanged to every card this adapter creates.
     */
    private int cardType;

    public QArticleListAdapter(Context context, int cardType) {
        super(context);
        this.cardType = cardType;
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new QArticleCardView(context, cardType);
    }

    @Override
    protected void bindCardView(int i, BaseCardView baseCardView, Object o) {

    }
}
