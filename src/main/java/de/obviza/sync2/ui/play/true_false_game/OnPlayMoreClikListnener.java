/*
 * Declares one callback, onPlayMoreClicked, for a play-more action.
 */
package de.obviza.sync2.ui.play.true_false_game;

public interface OnPlayMoreClikListnener{
    void onPlayMoreClicked();
}
