/*
 * Holds the thresholds for each practice warning kind and the entity warning type to report when
 * one is reached. WarningCollector compares its counters against these getters. A zero marks a
 * field the rule does not use.
 */
package de.obviza.sync2.ui.practice.warning;

import de.obviza.sync2.db.content.entity.PracticeWarningEntity;

public enum WarningRule {

    /**
     * WarningCollector warns once its I-was-right counter reaches 50, then resets that counter to
     * 0.
     */
    I_WAS_RIGHT_NO_TYPING(PracticeWarningEntity.LeaderBoardWarningType.I_WAS_RIGHT_NO_TYPING, 50, 0, 0),
    I_WAS_RIGHT_WITH_TYPING(PracticeWarningEntity.LeaderBoardWarningType.I_WAS_RIGHT_WITH_TYPING, 50, 0, 0),
    /**
     * The collector checks this rule every time its learned-card count hits a multiple of 100. It
     * warns only if at most 60 × 60 = 3600 seconds have passed since its start time, which it then
     * resets.
     */
    TO_MUCH_CARDS(PracticeWarningEntity.LeaderBoardWarningType.TO_MUCH_CARDS, 0, 100, 60);

    private PracticeWarningEntity.LeaderBoardWarningType warningType;

    private int attempts;
    private int cards;
    private int timInMin;

    WarningRule(PracticeWarningEntity.LeaderBoardWarningType warningType, int attempts, int cards, int timInMin) {
        this.warningType = warningType;
        this.attempts = attempts;
        this.cards = cards;
        this.timInMin = timInMin;
    }

    public PracticeWarningEntity.LeaderBoardWarningType getWarningType() {
        return warningType;
    }

    public int getAttempts() {
        return attempts;
    }

    public int getCards() {
        return cards;
    }

    public int getTimInMin() {
        return timInMin;
    }
}
