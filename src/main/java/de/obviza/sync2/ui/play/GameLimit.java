package de.obviza.sync2.ui.play;

/**
 * Holds the play allowance for the 2048 and true/false games, filled by GameLimitLoader;
 * GameTypeActivity blocks the true/false game only when its value is 0.
 */
public class GameLimit {

    private int limit2048;
    private int limitTrueFalse;

    public GameLimit() {
    }

    public int getLimit2048() {
        return limit2048;
    }

    public void setLimit2048(int limit2048) {
        this.limit2048 = limit2048;
    }

    public int getLimitTrueFalse() {
        return limitTrueFalse;
    }

    public void setLimitTrueFalse(int limitTrueFalse) {
        this.limitTrueFalse = limitTrueFalse;
    }
}
