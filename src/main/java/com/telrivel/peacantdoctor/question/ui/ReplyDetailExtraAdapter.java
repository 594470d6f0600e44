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
    private final ReplyActionListener replyInfo;
    private com.telrivel.peacantdoctor.question.widget.ReplyActionListener replyListener;
    private IndexListener replyAction;

    /**
     * The three callbacks are stored once and passed to every ReplyDetailExtraCardView created, so
     * all rows share them; items are typed only as Object.
     */
    public ReplyDetailExtraAdapter(Context context, ReplyActionListener replyItem, com.telrivel.peacantdoctor.question.widget.ReplyActionListener listener, IndexListener adoptClickListener) {
        super(context);
        this.replyInfo = replyItem;
        this.replyListener = listener;
        this.replyAction = adoptClickListener;
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new ReplyDetailExtraCardView(context, replyInfo, replyListener, replyAction);
    }

    @Override
    protected void bindCardView(int i, BaseCardView baseCardView, Object o) {

    }
}
