/*
 * Builds one ArticleFavoView per row from the context alone, whatever the view type, for a refresh
 * list whose items are FavoModel entries; no per-row binding is added here.
 */
package com.telrivel.peacantdoctor.article.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.article.model.FavoModel;
import com.telrivel.peacantdoctor.article.widget.ArticleFavoView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;

class  FavoAdapter extends BaseRefreshAdapter<FavoModel> {
    public FavoAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new ArticleFavoView(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object item) {

    }
}
