/*
 * Same shape as FirstDetailHolder: one public QuestionSummary field set by the constructor.
 */
package com.telrivel.peacantdoctor.event;

import com.telrivel.peacantdoctor.question.model.QuestionSummary;

public class FourthDetailHolder {
    public QuestionSummary detail;

    public FourthDetailHolder(QuestionSummary detail) {
        this.detail = detail;
    }
}
