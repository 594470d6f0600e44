/*
 * Carries one QuestionModel; the constructor stores the reference as given, without copying.
 */
package com.telrivel.peacantdoctor.event;

import com.telrivel.peacantdoctor.question.model.QuestionModel;

public class QuestionUpdatedHolder {
    public QuestionModel question;

    public QuestionUpdatedHolder(QuestionModel question) {
        this.question = question;
    }
}
