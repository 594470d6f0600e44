package com.telrivel.peacantdoctor.question.callback;

import com.telrivel.peacantdoctor.question.widget.QuestionCardView;

/**
 * The list that holds question cards: told of a long press on a card and of each step of the
 * card's delete.
 */
public interface QuestionCardCallback {
    void onCardLongClick(QuestionCardView view);

    void onDeleteStart(QuestionCardView view);

    void onDeleteSuccess(QuestionCardView view);

    void onDeleteFail(QuestionCardView view);
}
