/*
 * Carries one QuestionQuery, same shape as QuestionDetailHolder, in a public constructor-set
 * field.
 */
package com.telrivel.peacantdoctor.event;

import com.telrivel.peacantdoctor.question.model.QuestionQuery;

public class QuestionDetailItemHolder {
    public QuestionQuery detail;

    public QuestionDetailItemHolder(QuestionQuery detail) {
        this.detail = detail;
    }
}
