/*
 * Feeds article search results into the pull-to-refresh list. It builds one ArticleSearchCardView
 * per row and styles each row by its position.
 */
package com.telrivel.peacantdoctor.search.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.article.model.ArticleModel;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.search.widget.ArticleSearchCardView;

class ArticleSearchAdapter extends BaseRefreshAdapter<ArticleModel> {

    public ArticleSearchAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new ArticleSearchCardView(context);
    }

    /**
     * Only row 0 shows the tag strip. Because passing true to setDividerLine hides the divider,
     * row 0 also has no divider line, while every later row shows one and hides the tag.
     */
    @Override
    protected void bindCardView(int index, BaseCardView cardView, Object o) {
        ArticleSearchCardView view = (ArticleSearchCardView) cardView;
        view.setTagVisible(index == 0);
        view.setDividerLine(index == 0);

    }
}
