/*
 * Carries one QuestionSummary; the constructor stores it in a public field.
 */
package com.telrivel.peacantdoctor.event;

import com.telrivel.peacantdoctor.question.model.QuestionSummary;

public class ThirdDetailHolder {
    public QuestionSummary detail;

    public ThirdDetailHolder(QuestionSummary detail) {
        this.detail = detail;
    }
}
