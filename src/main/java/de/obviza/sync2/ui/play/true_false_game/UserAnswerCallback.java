package de.obviza.sync2.ui.play.true_false_game;

/**
 *  * This interface is used as a callback which is reported when user
 *  * click on the answer button
 *
 */

public interface UserAnswerCallback {
    /**
     * answer tells which of the two buttons was pressed, true or false.
     */
    void onUserAnswered(boolean answer);
}
