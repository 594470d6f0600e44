/*
 * Carries one QuestionModel in a public field that its single constructor assigns.
 */
package com.telrivel.peacantdoctor.event;

import com.telrivel.peacantdoctor.question.model.QuestionModel;

public class QuestionLoadedHolder {
    public QuestionModel question;

    public QuestionLoadedHolder(QuestionModel question) {
        this.question = question;
    }
}
