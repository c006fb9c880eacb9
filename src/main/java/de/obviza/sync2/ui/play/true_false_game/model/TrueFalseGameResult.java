/*
 * Holds two True/False game scores, the week's top score and the user's score, each read and
 * written through its own getter and setter. Gson fills it through the empty constructor.
 */
package de.obviza.sync2.ui.play.true_false_game.model;

import com.google.gson.annotations.SerializedName;

/**
 * Data Class for the TrueFalse Game containing the week top score and the user score.
 */

public class TrueFalseGameResult {

    private int userScore;

    /**
     * Gson reads and writes this field under the JSON key topScore instead of its field name.
     */
    @SerializedName("topScore")
    private int weekTopScore;

    public TrueFalseGameResult() { }

    public TrueFalseGameResult(int weekTopScore, int userScore, int currentWeek, int year) {
        this.weekTopScore = weekTopScore;
        this.userScore = userScore;
    }

    public int getWeekTopScore() {
        return weekTopScore;
    }

    public void setWeekTopScore(int weekTopScore) {
        this.weekTopScore = weekTopScore;
    }

    public int getUserTopScore() {
        return userScore;
    }

    public void setUserDayTopScore(int userDayTopScore) {
        userScore = userDayTopScore;
    }
}
