package de.obviza.sync2.ui.play.true_false_game.model;

/**
 * Data - Class for the True False Game -> score, right answers in a row and points for the next question
 */

public class TrueFalseGame {

    /**
     * score and answersInRow start at 0 by Java default for a new game.
     */
    private int score;
    private int answersInRow;
    /**
     * Starts at 10, the same value as GAME_DEFAULT_POINTS_PER_QUEStION. Nothing in this class
     * changes it, so callers must update it through the setter.
     */
    private int pointsNextQuestion = 10;

    /**
     * @return - current score of the True/False game
     */
    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * @return the amount of right answer in a row.
     */
    public int getAnswersInRow() {
        return answersInRow;
    }

    public void setAnswersInRow(int answersInRow) {
        this.answersInRow = answersInRow;
    }

    /**
     * @return total amount of points you would get for a right answer
     */
    public int getPointsNextQuestion() {
        return pointsNextQuestion;
    }

    public void setPointsNextQuestion(int pointsNextQuestion) {
        this.pointsNextQuestion = pointsNextQuestion;
    }
}
