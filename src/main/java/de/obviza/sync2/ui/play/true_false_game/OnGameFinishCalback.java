/*
 * Lets GameFragment pass a finished round's score to its host activity.
 */
package de.obviza.sync2.ui.play.true_false_game;

public interface OnGameFinishCalback {
    void onGameFinish(int score);
}
