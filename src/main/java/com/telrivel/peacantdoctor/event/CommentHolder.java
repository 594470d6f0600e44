/*
 * Carries one CommentModel in a public field that the constructor fills in.
 */
package com.telrivel.peacantdoctor.event;

import com.telrivel.peacantdoctor.question.model.CommentModel;

public class CommentHolder {
    public CommentModel comment;

    public CommentHolder(CommentModel comment) {
        this.comment = comment;
    }
}
