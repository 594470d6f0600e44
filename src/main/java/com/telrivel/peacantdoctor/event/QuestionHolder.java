/*
 * Holds one QuestionModel field, null until assigned, since no constructor sets it.
 */
package com.telrivel.peacantdoctor.event;

import com.telrivel.peacantdoctor.question.model.QuestionModel;

public class QuestionHolder {
    public QuestionModel question;
}
