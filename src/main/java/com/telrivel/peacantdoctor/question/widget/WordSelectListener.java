package com.telrivel.peacantdoctor.question.widget;

/**
 * Declares no methods, so implementing it adds no behaviour.
 */
public interface WordSelectListener {

}
