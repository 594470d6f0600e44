/*
 * Carries one ReplyModel, storing the passed reference directly in a public field.
 */
package com.telrivel.peacantdoctor.event;

import com.telrivel.peacantdoctor.question.model.ReplyModel;

public class ReplyUpdatedHolder {
    public ReplyModel reply;

    public ReplyUpdatedHolder(ReplyModel reply) {
        this.reply = reply;
    }
}
