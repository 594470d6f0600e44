/*
 * Builds every ReplyDetailExtraCardView with the same three listeners: one ReplyActionListener
 * from the callback package, one from the question widget package, and an IndexListener. The class
 * is package-private, so only code in this ui package can create it.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.callback.IndexListener;
import com.telrivel.peacantdoctor.callback.ReplyActionListener;
import com.telrivel.peacantdoctor.question.widget.ReplyDetailExtraCardView;

/**
 * 回复详情的动态回复adapter
 */
class ReplyDetailExtraAdapter extends BaseRefreshAdapter<Object> {
    /**
     * Callback-package listener; final, unlike the other two, so it can't be replaced after
     * construction.
     */
    private final ReplyActionListener replyCallback;
    private com.telrivel.peacantdoctor.question.widget.ReplyActionListener replyListener;
    private IndexListener indexListener;

    public ReplyDetailExtraAdapter(Context context, ReplyActionListener replyCallback, com.telrivel.peacantdoctor.question.widget.ReplyActionListener listener, IndexListener indexListener) {
        super(context);
        this.replyCallback = replyCallback;
        this.replyListener = listener;
        this.indexListener = indexListener;
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new ReplyDetailExtraCardView(context, replyCallback, replyListener, indexListener);
    }

    /**
     * Empty, so each card is bound without any position-dependent setup.
     */
    @Override
    protected void bindCardView(int i, BaseCardView baseCardView, Object o) {

    }
}
