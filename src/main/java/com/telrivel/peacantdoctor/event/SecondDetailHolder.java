/*
 * Carries one QuestionSummary in a public field assigned by the constructor.
 */
package com.telrivel.peacantdoctor.event;

import com.telrivel.peacantdoctor.question.model.QuestionSummary;

public class SecondDetailHolder {
    public QuestionSummary detail;

    public SecondDetailHolder(QuestionSummary detail) {
        this.detail = detail;
    }
}
