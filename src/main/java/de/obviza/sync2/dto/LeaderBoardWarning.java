/*
 * Carries a single leaderboard warning type from the enum nested in PracticeWarningEntity; it is
 * null until set.
 */
package de.obviza.sync2.dto;

import de.obviza.sync2.db.content.entity.PracticeWarningEntity;

public class LeaderBoardWarning extends BaseContentBusinessObject {
    private PracticeWarningEntity.LeaderBoardWarningType warningType;

    public PracticeWarningEntity.LeaderBoardWarningType getWarningType() {
        return warningType;
    }

    public void setWarningType(PracticeWarningEntity.LeaderBoardWarningType warningType) {
        this.warningType = warningType;
    }
}
