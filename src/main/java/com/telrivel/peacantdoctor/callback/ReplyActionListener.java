package com.telrivel.peacantdoctor.callback;

import com.telrivel.peacantdoctor.question.model.ReplyModel;
import com.telrivel.peacantdoctor.question.widget.ReplyDetailExtraCardView;

/**
 * Deleting the reply and deleting the question from the extra card go to separate methods; both
 * receive the card view itself.
 */
public interface ReplyActionListener {
    public boolean canReply();
    public void onReplyClicked(ReplyModel reply);
    public void onReplyDeleted(ReplyDetailExtraCardView card);
    public void onQuestionDeleted(ReplyDetailExtraCardView card);
}
