/*
 * Int codes for each game, passed between screens as the game_type intent extra.
 */
package de.obviza.sync2.ui.play;

public interface GameType {
    int GAME_2048 = 100;
    int TRUE_FALSE = 101;
    int MATCH_PRACTICE = 102;
}
