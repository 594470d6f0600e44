/*
 * Carries one CommentModel in a public mutable field, assigned by the only constructor.
 */
package com.telrivel.peacantdoctor.event;

import com.telrivel.peacantdoctor.question.model.CommentModel;

public class CommentItemHolder {
    public CommentModel comment;

    public CommentItemHolder(CommentModel comment) {
        this.comment = comment;
    }
}
