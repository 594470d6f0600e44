/*
 * Carries one ReplyModel in a public field the constructor assigns.
 */
package com.telrivel.peacantdoctor.event;

import com.telrivel.peacantdoctor.question.model.ReplyModel;

public class ReplyAddedHolder {
    public ReplyModel reply;

    public ReplyAddedHolder(ReplyModel reply) {
        this.reply = reply;
    }
}
