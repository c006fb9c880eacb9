/*
 * Callbacks for leaderboard week data: totals for a given week and year, plus updated school and
 * user statistics.
 */
package de.obviza.sync2.ui.leaderboard;

import de.obviza.sync2.ui.leaderboard.model.School;
import de.obviza.sync2.ui.leaderboard.model.UserBoardStatistic;

public interface OnWeekChangeListener {

    void updateWeekData(long totalPoints, int places, int weekNumber, int year);

    void onSchoolUpdate(School school, boolean isCurrentUsersSchool);

    void onUserUpdate(UserBoardStatistic userBoardStatistic);
}
