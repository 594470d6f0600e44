/*
 * Supplies the article list with one ArticleCardView per row, built from the context alone
 * whatever the view type, for a refresh list whose items are ArticleModel entries; no per-row
 * binding is added here.
 */
package com.telrivel.peacantdoctor.article.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.article.model.ArticleModel;
import com.telrivel.peacantdoctor.article.widget.ArticleCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;

/**
 * 文章列表adapter
 */
class ArticleAdapter extends BaseRefreshAdapter<ArticleModel> {

    public ArticleAdapter(Context context) {
        super(context);
    }

    @Override
    protected ArticleCardView createCardView(Context context, int viewType) {
        return new ArticleCardView(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object item) {

    }
}
