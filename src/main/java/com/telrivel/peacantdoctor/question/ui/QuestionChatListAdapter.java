/*
 * Supplies ChatModel rows for a refreshable list, building each QuestionChatCardView with the one
 * ChatActionListener given to the constructor, so every card reports actions to the same listener.
 */
package com.telrivel.peacantdoctor.question.ui;

import android.content.Context;

import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseCardView;
import com.telrivel.peacantdoctor.base.widget.refreshlayout.BaseRefreshAdapter;
import com.telrivel.peacantdoctor.question.model.ChatModel;
import com.telrivel.peacantdoctor.question.widget.ChatActionListener;
import com.telrivel.peacantdoctor.question.widget.QuestionChatCardView;

public class QuestionChatListAdapter extends BaseRefreshAdapter<ChatModel> {

    private ChatActionListener chatListener;

    public QuestionChatListAdapter(Context context, ChatActionListener chatActionListener) {
        super(context);
        this.chatListener = chatActionListener;
    }

    @Override
    protected BaseCardView createCardView(Context context, int viewType) {
        return new QuestionChatCardView(context, chatListener);
    }

    /**
     * Empty, so a chat card gets no position-specific setup from this adapter.
     */
    @Override
    protected void bindCardView(int i, BaseCardView baseCardView, Object o) {

    }
}
