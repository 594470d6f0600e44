/*
 * Feeds a comment list with ArticleCmtCardView rows, each given the same ReplyListener passed at
 * construction, so a tap on any row reports back to one owner; getLastId gives that owner the id
 * of the final comment for paging.
 */
package com.telrivel.peacantdoctor.article.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.article.model.ArticleCmtModel;
import com.telrivel.peacantdoctor.article.widget.ArticleCmtCardView;
import com.telrivel.peacantdoctor.article.widget.ReplyListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;

/**
 * 评论列表adapter
 */
class ArticleCmtAdapter extends BaseRefreshAdapter<ArticleCmtModel> {

    private ReplyListener replyListener;

    public ArticleCmtAdapter(Context context, ReplyListener listener) {
        super(context);
        replyListener = listener;
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new ArticleCmtCardView(context, replyListener);
    }

    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object item) {

    }

    /**
     * Reads the id of the last item; if that read throws for any reason, including a null item, -1
     * is returned instead.
     */
    public int getLastId() {
        int ret = -1;
        try {
            ret = getItem(getItemCount() - 1).id;
        } catch (Exception e) {
        }
        return ret;
    }
}
