/*
 * Renders a reply thread whose rows are untyped objects: an ArticleReplayCmtCardView is built for
 * every row with one shared ReplyListener, and getLastId takes the paging key from whichever model
 * sits in the last row.
 */
package com.telrivel.peacantdoctor.article.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.article.model.ArticleCmtModel;
import com.telrivel.peacantdoctor.article.model.RetweetModel;
import com.telrivel.peacantdoctor.article.widget.ArticleReplayCmtCardView;
import com.telrivel.peacantdoctor.article.widget.ReplyListener;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;

public class ReplayCmtAdapter extends BaseRefreshAdapter<Object> {

    private ReplyListener replyListener;

    public ReplayCmtAdapter(Context context, ReplyListener listener) {
        super(context);
        replyListener = listener;
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new ArticleReplayCmtCardView(context, replyListener);
    }

    @Override
    protected void bindCardView(int position, BaseCardView cardView, Object item) {

    }


    /**
     * The last row is either the comment header, giving its own id, or a reply, giving its
     * comment's id; any other type or any exception while reading yields an empty string. After a
     * first page holding only the header, the key is the header's id.
     */
    public String getLastId() {
        String ret = "";
        try {
            Object o = getItem(getItemCount() - 1);
            if (o instanceof ArticleCmtModel) {
                ret = "" + ((ArticleCmtModel) o).id;
            } else if (o instanceof RetweetModel) {
                ret = "" + ((RetweetModel) o).comment.id;
            }
        } catch (Exception e) {
        }
        return ret;
    }
}
