package com.telrivel.peacantdoctor.question.widget;

/**
 * Told of the word that a WordCardView's tap chose.
 */
public interface WordSelectListener {

    void onWordSelected(String word);
}
