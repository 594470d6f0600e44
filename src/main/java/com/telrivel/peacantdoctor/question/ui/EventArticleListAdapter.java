/*
 * Supplies ArticleModel rows for a refreshable list, drawing each as an EventArtcileCardView and
 * flagging the final row at bind time.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.article.model.ArticleModel;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.question.widget.EventArtcileCardView;

public class EventArticleListAdapter extends BaseRefreshAdapter<ArticleModel> {
    public EventArticleListAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new EventArtcileCardView(context);
    }

    /**
     * The flag is true only for the last position: with getItemCount() of 5, position 4 gives 4 +
     * 1 == 5, so that card alone gets true and positions 0 to 3 get false.
     */
    @Override
    protected void bindCardView(int i, BaseCardView baseCardView, Object o) {
        ((EventArtcileCardView) baseCardView).setWidth(i + 1 == getItemCount());
    }
}
