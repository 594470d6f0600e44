/*
 * Carries one QuestionQuery in a public field that the constructor assigns.
 */
package com.telrivel.peacantdoctor.event;

import com.telrivel.peacantdoctor.question.model.QuestionQuery;

public class QuestionDetailHolder {
    public QuestionQuery detail;

    public QuestionDetailHolder(QuestionQuery detail) {
        this.detail = detail;
    }
}
