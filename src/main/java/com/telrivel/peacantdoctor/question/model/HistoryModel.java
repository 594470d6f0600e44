package com.telrivel.peacantdoctor.question.model;

/**
 * One search word in the history or hot-word list. isFirst marks the head of its group.
 */
public class HistoryModel {
    public String word = "";
    public boolean isHistory;
    public boolean isFirst;
}
