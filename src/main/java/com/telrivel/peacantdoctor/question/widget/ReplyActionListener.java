/*
 * Callback contract a host implements to react to reply actions: refreshing, answering a question,
 * removing a reply by index, and disapproving or adopting a reply.
 */
package com.telrivel.peacantdoctor.question.widget;

import com.telrivel.peacantdoctor.question.model.QuestionModel;
import com.telrivel.peacantdoctor.question.model.ReplyModel;

public interface ReplyActionListener {
    void onRefresh();

    void onAnswerClicked(ReplyDetailExtraCardView extra, QuestionModel question);

    void onReplyRemoved(int index);

    void onDisapproveClicked(ReplyModel reply);

    void onAdoptClicked(ReplyModel reply);
}
