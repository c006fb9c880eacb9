package de.obviza.shared.domain.model.leaderboard

/**
 * Different tabs which is shown via the leaderboard
 */
enum class LeaderboardTab(val value: String, val isSchoolStatistics: Boolean) {
    /**
     * isSchoolStatistics is true only for MY_SCHOOL and ALL_SCHOOLS.
     */
    ALL_USERS("allUsers", false),
    MY_SCHOOL("mySchool", true),
    ALL_SCHOOLS("allSchools", true),
    MY_FAMILY("myFamily", false);

    companion object
}
