package de.obviza.sync2.ui.play.true_false_game.model;

/**
 * The score of one finished true/false game, sent to the server.
 */
public class GameScore {

    private final int score;

    public GameScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }
}
