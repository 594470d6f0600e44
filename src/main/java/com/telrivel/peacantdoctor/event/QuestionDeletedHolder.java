/*
 * Carries one QuestionModel, assigned by the constructor to a public, reassignable field.
 */
package com.telrivel.peacantdoctor.event;

import com.telrivel.peacantdoctor.question.model.QuestionModel;

public class QuestionDeletedHolder {
    public QuestionModel question;

    public QuestionDeletedHolder(QuestionModel question) {
        this.question = question;
    }
}
