package com.telrivel.peacantdoctor.question.ui;

/**
 * Display state shared by the question screens: which header tab is selected.
 */
public class QuestionDisplayConfig {
    public static boolean firstTabSelected = true;
}
