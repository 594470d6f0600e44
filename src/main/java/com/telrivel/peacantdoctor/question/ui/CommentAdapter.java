/*
 * Supplies a CommentCardView for each row of a refresh list of CommentModel items; bindCardView is
 * empty, so this adapter never pushes row position or data into the card after creating it.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.question.model.CommentModel;
import com.telrivel.peacantdoctor.question.widget.CommentCardView;

public class CommentAdapter extends BaseRefreshAdapter<CommentModel> {
    public CommentAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new CommentCardView(context);
    }

    @Override
    protected void bindCardView(int position, BaseCardView view, Object data) {

    }
}
