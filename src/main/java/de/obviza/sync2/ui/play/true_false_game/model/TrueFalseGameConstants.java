package de.obviza.sync2.ui.play.true_false_game.model;

/**
 * Interface that is used for keeping tracks and having a single point of configuration for
 * the True/False Game.
 */

public interface TrueFalseGameConstants {
    /**
     * Total amount of question for starting a game.
     */
    int AMOUNT_CARDS_FOR_GAME = 50;

    /**
     * Before game timer time. Time between showing countdown and first card
     */
    int BEFORE_GAME_TIMER_TIME = 3120;
    /**
     * Game timer tick
     */
    int GAME_TIMER_TICK = 1000;
    /**
     * Game timer time
     */
    int GAME_TIMER_TIME = 30120;
    /**
     * Minimum days in a row for the unlimited game
     */
    int MIN_DAYS_IN_A_ROW_UNLIMITED_GAAME = 10;
    /**
     * Minimum number of cards in a row
     */
    int MIN_CARDS_IN_ROW = 3;
    /**
     * Constants for the different points of the game
     */
    int GAME_DEFAULT_MULTIPLIER = 2;
    /**
     * Base points for a right answer. TrueFalseGame.pointsNextQuestion also starts at 10, so
     * change both values together.
     */
    int GAME_DEFAULT_POINTS_PER_QUEStION= 10;

}
