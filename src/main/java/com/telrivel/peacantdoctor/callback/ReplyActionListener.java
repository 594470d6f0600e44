package com.telrivel.peacantdoctor.callback;

import com.telrivel.peacantdoctor.question.model.ReplyModel;
import com.telrivel.peacantdoctor.question.widget.ReplyDetailExtraCardView;

/**
 * Click and long click on the extra card go to separate methods; both receive the card view
 * itself.
 */
public interface ReplyActionListener {
    public boolean canReply();
    public void onReplyClicked(ReplyModel reply);
    public void onExtraCardClicked(ReplyDetailExtraCardView card);
    public void onExtraCardLongClicked(ReplyDetailExtraCardView card);
}
