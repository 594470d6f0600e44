/*
 * Carries one int score in a public field set at construction.
 */
package com.telrivel.peacantdoctor.shop.holder;

public class ScoreHolder {
    public int score;

    public ScoreHolder(int score) {
        this.score = score;
    }
}
